/*
 * Offers the EnderecoViewModel key string from KeyModule.provide through one lazily built, shared
 * Dagger Factory.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnderecoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EnderecoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides turns a null from the provides method into a NullPointerException
    // at this point.
    return Preconditions.checkNotNullFromProvides(EnderecoViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built once, on the first use of InstanceHolder.
     */
    private static final EnderecoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnderecoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
