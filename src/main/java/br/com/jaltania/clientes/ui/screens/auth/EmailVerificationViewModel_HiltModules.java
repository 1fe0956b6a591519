package br.com.jaltania.clientes.ui.screens.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EmailVerificationViewModel_HiltModules {
  private EmailVerificationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers the ViewModel in a string-keyed map; the key must equal the KeyModule string, and
     * a duplicate key across modules fails the graph.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.auth.EmailVerificationViewModel")
    public abstract ViewModel binds(EmailVerificationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.jaltania.clientes.ui.screens.auth.EmailVerificationViewModel";
    }
  }
}
