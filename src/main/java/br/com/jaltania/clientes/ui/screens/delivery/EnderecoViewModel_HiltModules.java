/*
 * Hooks EnderecoViewModel into Hilt. In ViewModelComponent, BindsModule maps it as a ViewModel
 * keyed by its qualified class name. In ActivityRetainedComponent, KeyModule contributes that name
 * to the key set.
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

public final class EnderecoViewModel_HiltModules {
  private EnderecoViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.EnderecoViewModel")
    public abstract ViewModel binds(EnderecoViewModel vm);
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
      // Must equal the @StringKey on BindsModule.binds exactly, because the map entry and the key
      // set entry are paired only through this string.
      return "br.com.jaltania.clientes.ui.screens.delivery.EnderecoViewModel";
    }
  }
}
