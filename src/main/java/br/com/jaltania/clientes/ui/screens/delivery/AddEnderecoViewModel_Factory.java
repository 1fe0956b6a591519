/*
 * Creates AddEnderecoViewModel for Dagger from a single DeliveryRepository provider. create stores
 * the provider, and it is read only when get runs.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddEnderecoViewModel_Factory implements Factory<AddEnderecoViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public AddEnderecoViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  @Override
  public AddEnderecoViewModel get() {
    // The provider is queried on every call, so each get yields a new view model rather than a
    // cached one.
    return newInstance(deliveryRepositoryProvider.get());
  }

  public static AddEnderecoViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new AddEnderecoViewModel_Factory(deliveryRepositoryProvider);
  }

  public static AddEnderecoViewModel newInstance(DeliveryRepository deliveryRepository) {
    return new AddEnderecoViewModel(deliveryRepository);
  }
}
