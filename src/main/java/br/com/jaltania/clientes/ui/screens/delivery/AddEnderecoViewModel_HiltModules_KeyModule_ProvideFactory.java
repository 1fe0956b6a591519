/*
 * Wraps KeyModule.provide as a single shared Dagger Factory that yields the AddEnderecoViewModel
 * key string.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddEnderecoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddEnderecoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AddEnderecoViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first touched, which happens on the first create call. Class
     * initialization guarantees one instance even across threads.
     */
    private static final AddEnderecoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddEnderecoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
