package br.com.jaltania.clientes.ui.screens.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key is LoginViewModel's fully qualified name; renaming or moving the class requires
     * updating this and the KeyModule string together.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.auth.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.jaltania.clientes.ui.screens.auth.LoginViewModel";
    }
  }
}
