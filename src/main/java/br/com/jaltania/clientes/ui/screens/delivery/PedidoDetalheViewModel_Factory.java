/*
 * Creates PedidoDetalheViewModel for Dagger from a DeliveryRepository provider and a
 * SavedStateHandle provider. create stores them, and get resolves them on demand.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PedidoDetalheViewModel_Factory implements Factory<PedidoDetalheViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PedidoDetalheViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PedidoDetalheViewModel get() {
    // Each call resolves the repository and then the saved state handle, left to right, and
    // returns a new view model built from them.
    return newInstance(deliveryRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static PedidoDetalheViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PedidoDetalheViewModel_Factory(deliveryRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies, skipping the providers.
   */
  public static PedidoDetalheViewModel newInstance(DeliveryRepository deliveryRepository,
      SavedStateHandle savedStateHandle) {
    return new PedidoDetalheViewModel(deliveryRepository, savedStateHandle);
  }
}
