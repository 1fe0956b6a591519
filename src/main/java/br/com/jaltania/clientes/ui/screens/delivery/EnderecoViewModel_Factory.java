/*
 * Makes EnderecoViewModel instances for Dagger from one DeliveryRepository provider. create just
 * stores the provider, and get does the work.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnderecoViewModel_Factory implements Factory<EnderecoViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public EnderecoViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  @Override
  public EnderecoViewModel get() {
    // Queries the provider anew each time and returns a fresh view model, never a reused one.
    return newInstance(deliveryRepositoryProvider.get());
  }

  public static EnderecoViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new EnderecoViewModel_Factory(deliveryRepositoryProvider);
  }

  /**
   * Lets callers that already have a repository skip the provider.
   */
  public static EnderecoViewModel newInstance(DeliveryRepository deliveryRepository) {
    return new EnderecoViewModel(deliveryRepository);
  }
}
