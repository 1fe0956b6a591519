/*
 * Registers CheckoutViewModel with Hilt. In ViewModelComponent, BindsModule places it in the
 * ViewModel map under its qualified class name. In ActivityRetainedComponent, KeyModule puts that
 * name into the key set.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CheckoutViewModel_HiltModules {
  private CheckoutViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.CheckoutViewModel")
    public abstract ViewModel binds(CheckoutViewModel vm);
  }

  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    @Provides
    @IntoSet
    public static String provide() {
      // Same text as BindsModule's @StringKey. The two are matched by exact string equality, so
      // changing one without the other breaks the link.
      return "br.com.jaltania.clientes.ui.screens.delivery.CheckoutViewModel";
    }
  }
}
