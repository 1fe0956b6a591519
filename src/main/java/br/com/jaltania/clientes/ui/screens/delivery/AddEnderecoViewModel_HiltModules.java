package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AddEnderecoViewModel_HiltModules {
  private AddEnderecoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the ViewModel into a map keyed by its fully qualified name; this key and the KeyModule
     * string must stay identical.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.AddEnderecoViewModel")
    public abstract ViewModel binds(AddEnderecoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.jaltania.clientes.ui.screens.delivery.AddEnderecoViewModel";
    }
  }
}
