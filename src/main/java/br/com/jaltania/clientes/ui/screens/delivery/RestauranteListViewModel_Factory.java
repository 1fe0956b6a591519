/*
 * Builds RestauranteListViewModel from a DeliveryRepository and an AuthManager reached through
 * providers. The graph calls create once with both providers, then get on each request. get
 * resolves the two providers at that moment and passes the results to newInstance, which calls the
 * constructor directly with arguments in constructor order.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import br.com.jaltania.clientes.data.manager.AuthManager;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestauranteListViewModel_Factory implements Factory<RestauranteListViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  public RestauranteListViewModel_Factory(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public RestauranteListViewModel get() {
    // Each call yields a new view model; whether the repository and manager are shared between
    // calls depends on how their providers are scoped.
    return newInstance(deliveryRepositoryProvider.get(), authManagerProvider.get());
  }

  public static RestauranteListViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider) {
    return new RestauranteListViewModel_Factory(deliveryRepositoryProvider, authManagerProvider);
  }

  /**
   * Static, so the constructor can be called with ready objects and no providers at all.
   */
  public static RestauranteListViewModel newInstance(DeliveryRepository deliveryRepository,
      AuthManager authManager) {
    return new RestauranteListViewModel(deliveryRepository, authManager);
  }
}
