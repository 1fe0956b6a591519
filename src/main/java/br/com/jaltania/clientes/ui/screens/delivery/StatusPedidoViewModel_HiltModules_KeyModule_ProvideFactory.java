/*
 * Exposes KeyModule's class-name key to the dependency graph as a Factory<String>, where get and
 * provide both return the same string and create hands out one shared factory.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatusPedidoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StatusPedidoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the @Provides method returns null, so a null key never
    // reaches the set.
    return Preconditions.checkNotNullFromProvides(StatusPedidoViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class delays building the single instance until create first runs.
   */
  private static final class InstanceHolder {
    private static final StatusPedidoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StatusPedidoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
