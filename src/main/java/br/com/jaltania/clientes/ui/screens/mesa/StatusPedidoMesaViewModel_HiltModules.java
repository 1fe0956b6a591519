package br.com.jaltania.clientes.ui.screens.mesa;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatusPedidoMesaViewModel_HiltModules {
  private StatusPedidoMesaViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must be the same string KeyModule adds to the set, or the view model cannot be
     * found under its name.
     */
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.mesa.StatusPedidoMesaViewModel")
    public abstract ViewModel binds(StatusPedidoMesaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay identical to the StringKey in BindsModule above, including the package prefix.
      return "br.com.jaltania.clientes.ui.screens.mesa.StatusPedidoMesaViewModel";
    }
  }
}
