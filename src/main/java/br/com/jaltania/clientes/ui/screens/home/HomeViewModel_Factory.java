/*
 * Builds HomeViewModel instances for Dagger by taking a MesaSessionManager, an AuthManager and a
 * DeliveryRepository from their providers and passing them, in that order, to the view model's
 * constructor. get() resolves all three providers on every call and delegates to newInstance, so
 * each call yields a new view model. create wraps a set of providers in a factory, and newInstance
 * builds the view model directly when the caller already holds the dependencies.
 */
package br.com.jaltania.clientes.ui.screens.home;

import br.com.jaltania.clientes.data.manager.AuthManager;
import br.com.jaltania.clientes.data.manager.MesaSessionManager;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<MesaSessionManager> mesaSessionManagerProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  public HomeViewModel_Factory(Provider<MesaSessionManager> mesaSessionManagerProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    this.mesaSessionManagerProvider = mesaSessionManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each provider is queried once per call, and the arguments follow newInstance's parameter
    // order: session manager, auth manager, repository.
    return newInstance(mesaSessionManagerProvider.get(), authManagerProvider.get(), deliveryRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<MesaSessionManager> mesaSessionManagerProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<DeliveryRepository> deliveryRepositoryProvider) {
    return new HomeViewModel_Factory(mesaSessionManagerProvider, authManagerProvider, deliveryRepositoryProvider);
  }

  public static HomeViewModel newInstance(MesaSessionManager mesaSessionManager,
      AuthManager authManager, DeliveryRepository deliveryRepository) {
    return new HomeViewModel(mesaSessionManager, authManager, deliveryRepository);
  }
}
