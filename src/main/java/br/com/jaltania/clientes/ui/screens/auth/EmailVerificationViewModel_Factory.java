/*
 * Supplies EmailVerificationViewModel to Dagger by pairing a DeliveryRepository provider with a
 * SavedStateHandle provider. The providers are held unresolved and read again on each get, so the
 * factory itself keeps no view model.
 */
package br.com.jaltania.clientes.ui.screens.auth;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.repository.DeliveryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmailVerificationViewModel_Factory implements Factory<EmailVerificationViewModel> {
  private final Provider<DeliveryRepository> deliveryRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EmailVerificationViewModel_Factory(Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.deliveryRepositoryProvider = deliveryRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EmailVerificationViewModel get() {
    // Resolves both providers in argument order, repository first, and hands the results to
    // newInstance, which gives a new view model on every call.
    return newInstance(deliveryRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static EmailVerificationViewModel_Factory create(
      Provider<DeliveryRepository> deliveryRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EmailVerificationViewModel_Factory(deliveryRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Static entry for callers that already hold both dependencies and want to skip the providers
   * entirely.
   */
  public static EmailVerificationViewModel newInstance(DeliveryRepository deliveryRepository,
      SavedStateHandle savedStateHandle) {
    return new EmailVerificationViewModel(deliveryRepository, savedStateHandle);
  }
}
