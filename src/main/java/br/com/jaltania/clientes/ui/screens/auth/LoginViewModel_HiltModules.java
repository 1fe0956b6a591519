/*
 * Registers LoginViewModel with Hilt in two places. In ViewModelComponent it is bound into the
 * ViewModel map, keyed by its qualified class name. In ActivityRetainedComponent the same name is
 * added to the key set.
 */
package br.com.jaltania.clientes.ui.screens.auth;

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

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.auth.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);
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
      // Keep this in sync with the @StringKey above.
      return "br.com.jaltania.clientes.ui.screens.auth.LoginViewModel";
    }
  }
}
