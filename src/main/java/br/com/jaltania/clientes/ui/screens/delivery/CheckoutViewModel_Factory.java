/*
 * Builds CheckoutViewModel for Dagger from a CheckoutRepository provider and a SavedStateHandle
 * provider, holding both untouched until get.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.repository.CheckoutRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckoutViewModel_Factory implements Factory<CheckoutViewModel> {
  private final Provider<CheckoutRepository> checkoutRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CheckoutViewModel_Factory(Provider<CheckoutRepository> checkoutRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.checkoutRepositoryProvider = checkoutRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CheckoutViewModel get() {
    // Both providers are resolved on each call, checkout repository first, and the results go to
    // newInstance, so every get hands back a distinct view model.
    return newInstance(checkoutRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static CheckoutViewModel_Factory create(
      Provider<CheckoutRepository> checkoutRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CheckoutViewModel_Factory(checkoutRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Direct constructor path for when both dependencies are already at hand, bypassing the
   * providers.
   */
  public static CheckoutViewModel newInstance(CheckoutRepository checkoutRepository,
      SavedStateHandle savedStateHandle) {
    return new CheckoutViewModel(checkoutRepository, savedStateHandle);
  }
}
