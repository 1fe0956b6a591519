/*
 * Registers AuthViewModel with Hilt's ViewModel support through two modules. In
 * ViewModelComponent, BindsModule puts the instance into a ViewModel map keyed by the class's
 * fully qualified name. In ActivityRetainedComponent, KeyModule adds that same name to a key set.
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

public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.auth.AuthViewModel")
    public abstract ViewModel binds(AuthViewModel vm);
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
      // Must stay identical to the @StringKey in BindsModule, because the key set entry and the
      // map entry are matched by this exact string.
      return "br.com.jaltania.clientes.ui.screens.auth.AuthViewModel";
    }
  }
}
