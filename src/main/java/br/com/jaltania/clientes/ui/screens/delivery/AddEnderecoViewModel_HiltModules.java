/*
 * Ties AddEnderecoViewModel into Hilt. In ViewModelComponent, BindsModule maps it as a ViewModel
 * under its qualified class name. In ActivityRetainedComponent, KeyModule adds that name to the
 * key set.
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

public final class AddEnderecoViewModel_HiltModules {
  private AddEnderecoViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.AddEnderecoViewModel")
    public abstract ViewModel binds(AddEnderecoViewModel vm);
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
      // Has to match the @StringKey in BindsModule character for character. The key set and the
      // map are joined on this string, so a typo breaks the pairing.
      return "br.com.jaltania.clientes.ui.screens.delivery.AddEnderecoViewModel";
    }
  }
}
