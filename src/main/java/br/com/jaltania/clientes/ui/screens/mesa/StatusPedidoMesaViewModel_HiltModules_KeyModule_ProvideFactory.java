/*
 * Hands Dagger the StatusPedidoMesaViewModel key string by calling KeyModule.provide and checking
 * that the result is not null. create always returns the one instance stored in InstanceHolder,
 * and get forwards to the static provide, so both paths return the same string.
 */
package br.com.jaltania.clientes.ui.screens.mesa;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatusPedidoMesaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static StatusPedidoMesaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(StatusPedidoMesaViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder idiom delays creating the shared factory until create first touches this class.
   */
  private static final class InstanceHolder {
    private static final StatusPedidoMesaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StatusPedidoMesaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
