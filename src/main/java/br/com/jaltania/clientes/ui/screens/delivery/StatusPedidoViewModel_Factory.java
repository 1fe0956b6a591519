/*
 * Builds StatusPedidoViewModel from a DeliveryRepository and a SavedStateHandle reached through
 * providers. The graph calls create once with both providers, then get on each request. get
 * resolves the two providers at that moment and passes the results to newInstance, which calls the
 * constructor directly with arguments in constructor order.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatusPedidoViewModel_Factory implements Factory<StatusPedidoViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public StatusPedidoViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public StatusPedidoViewModel get() {
    // The SavedStateHandle is fetched here, at creation time, so the handle comes from the
    // component building this particular view model.
    return newInstance(deliveryRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static StatusPedidoViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new StatusPedidoViewModel_Factory(deliveryRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Static, so the constructor can be called with ready objects and no providers at all.
   */
  public static StatusPedidoViewModel newInstance(DeliveryRepository deliveryRepository,
      SavedStateHandle savedStateHandle) {
    return new StatusPedidoViewModel(deliveryRepository, savedStateHandle);
  }
}
