/*
 * Constructs StatusPedidoMesaViewModel objects from three providers, for a MesaRepository, a
 * MesaSessionManager and a SavedStateHandle, passed to the constructor in that order. get()
 * resolves every provider on each call and delegates to newInstance, so repeated calls yield
 * separate view models. create is the static way to wrap providers in a factory, and newInstance
 * constructs the view model from dependencies the caller has already resolved.
 */
package br.com.jaltania.clientes.ui.screens.mesa;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.manager.MesaSessionManager;
import br.com.jaltania.clientes.data.repository.MesaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatusPedidoMesaViewModel_Factory implements Factory<StatusPedidoMesaViewModel> {
  private final Provider<MesaRepository> mesaRepositoryProvider;

  private final Provider<MesaSessionManager> mesaSessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public StatusPedidoMesaViewModel_Factory(Provider<MesaRepository> mesaRepositoryProvider,
      Provider<MesaSessionManager> mesaSessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.mesaRepositoryProvider = mesaRepositoryProvider;
    this.mesaSessionManagerProvider = mesaSessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public StatusPedidoMesaViewModel get() {
    // Dependencies are fetched lazily here, not when the factory is built, and their order matches
    // newInstance: repository, session manager, saved state handle.
    return newInstance(mesaRepositoryProvider.get(), mesaSessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Returns a new factory on every call. Unlike the key factories, no single shared instance is
   * kept here.
   */
  public static StatusPedidoMesaViewModel_Factory create(
      Provider<MesaRepository> mesaRepositoryProvider,
      Provider<MesaSessionManager> mesaSessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new StatusPedidoMesaViewModel_Factory(mesaRepositoryProvider, mesaSessionManagerProvider, savedStateHandleProvider);
  }

  public static StatusPedidoMesaViewModel newInstance(MesaRepository mesaRepository,
      MesaSessionManager mesaSessionManager, SavedStateHandle savedStateHandle) {
    return new StatusPedidoMesaViewModel(mesaRepository, mesaSessionManager, savedStateHandle);
  }
}
