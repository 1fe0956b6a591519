/*
 * Builds UserPanelViewModel from a DeliveryRepository and an AuthManager reached through
 * providers. The graph calls create once with both providers, then get on each request. get
 * resolves the two providers at that moment and passes the results to newInstance, which calls the
 * constructor directly with arguments in constructor order.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import br.com.jaltania.clientes.data.manager.AuthManager;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPanelViewModel_Factory implements Factory<UserPanelViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  public UserPanelViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public UserPanelViewModel get() {
    // Each call yields a new view model; whether the repository and manager are shared depends on
    // how their providers are scoped.
    return newInstance(deliveryRepositoryProvider.get(), authManagerProvider.get());
  }

  public static UserPanelViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider) {
    return new UserPanelViewModel_Factory(deliveryRepositoryProvider, authManagerProvider);
  }

  /**
   * Static, so the constructor can be called with ready objects and no providers.
   */
  public static UserPanelViewModel newInstance(DeliveryRepository deliveryRepository,
      AuthManager authManager) {
    return new UserPanelViewModel(deliveryRepository, authManager);
  }
}
