/*
 * Turns KeyModule.provide for MenuDeliveryViewModel into one shared Dagger Factory that returns
 * that key string.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MenuDeliveryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MenuDeliveryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Any null from the provides method is rejected here with a NullPointerException rather than
    // reaching the key set.
    return Preconditions.checkNotNullFromProvides(MenuDeliveryViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MenuDeliveryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MenuDeliveryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
