/*
 * Supplies MenuDeliveryViewModel to Dagger from three providers, for DeliveryRepository,
 * AuthManager and SavedStateHandle. Because it holds providers instead of instances, nothing is
 * resolved until get, and each get resolves all three again.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.manager.AuthManager;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuDeliveryViewModel_Factory implements Factory<MenuDeliveryViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public MenuDeliveryViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.authManagerProvider = authManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MenuDeliveryViewModel get() {
    // Arguments resolve left to right: repository, then auth manager, then saved state handle.
    // newInstance wraps them in a new view model on every call.
    return newInstance(deliveryRepositoryProvider.get(), authManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static MenuDeliveryViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MenuDeliveryViewModel_Factory(deliveryRepositoryProvider, authManagerProvider, savedStateHandleProvider);
  }

  /**
   * Static path for callers that already own all three dependencies. It calls the constructor with
   * them in the same order.
   */
  public static MenuDeliveryViewModel newInstance(DeliveryRepository deliveryRepository,
      AuthManager authManager, SavedStateHandle savedStateHandle) {
    return new MenuDeliveryViewModel(deliveryRepository, authManager, savedStateHandle);
  }
}
