/*
 * Produces LoginViewModel for Dagger from three providers: DeliveryRepository, AuthManager and
 * SavedStateHandle. create wraps them without resolving any of them. get resolves all three on
 * each call and forwards them to newInstance, which is also the direct path when the caller
 * already has the objects.
 */
package br.com.jaltania.clientes.ui.screens.auth;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.manager.AuthManager;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public LoginViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.authManagerProvider = authManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LoginViewModel get() {
    // Arguments are evaluated left to right, so the repository provider is queried first, then the
    // auth manager, then the saved state handle. Each call returns a new LoginViewModel.
    return newInstance(deliveryRepositoryProvider.get(), authManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LoginViewModel_Factory(deliveryRepositoryProvider, authManagerProvider, savedStateHandleProvider);
  }

  public static LoginViewModel newInstance(DeliveryRepository deliveryRepository,
      AuthManager authManager, SavedStateHandle savedStateHandle) {
    return new LoginViewModel(deliveryRepository, authManager, savedStateHandle);
  }
}
