package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Holds the two modules that register StatusPedidoViewModel. The private constructor keeps it from
 * being instantiated.
 */
public final class StatusPedidoViewModel_HiltModules {
  private StatusPedidoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must match KeyModule's string exactly. Renaming or moving the class means
     * updating both.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.StatusPedidoViewModel")
    public abstract ViewModel binds(StatusPedidoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Adds this class name to a set of strings, where duplicates collapse.
      return "br.com.jaltania.clientes.ui.screens.delivery.StatusPedidoViewModel";
    }
  }
}
