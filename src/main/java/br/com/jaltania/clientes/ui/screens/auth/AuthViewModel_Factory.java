/*
 * Builds AuthViewModel instances for Dagger from two providers, one for DeliveryRepository and one
 * for AuthManager. create only stores the providers, and nothing is resolved until get is called.
 */
package br.com.jaltania.clientes.ui.screens.auth;

import br.com.jaltania.clientes.data.manager.AuthManager;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  public AuthViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // Each call asks both providers again and passes the results to newInstance, so every get
    // returns a new AuthViewModel. The repository is fetched before the auth manager because Java
    // evaluates arguments left to right.
    return newInstance(deliveryRepositoryProvider.get(), authManagerProvider.get());
  }

  public static AuthViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider) {
    return new AuthViewModel_Factory(deliveryRepositoryProvider, authManagerProvider);
  }

  public static AuthViewModel newInstance(DeliveryRepository deliveryRepository,
      AuthManager authManager) {
    return new AuthViewModel(deliveryRepository, authManager);
  }
}
