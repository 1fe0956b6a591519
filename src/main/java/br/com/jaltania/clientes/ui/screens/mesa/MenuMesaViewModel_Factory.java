/*
 * Creates MenuMesaViewModel objects by resolving a MesaRepository, a MesaSessionManager and a
 * SavedStateHandle from providers and handing them to the constructor in that order. get() looks
 * up all three providers on each call and forwards to newInstance, so every call produces a new
 * view model. create wraps a set of providers in a factory, and newInstance builds the view model
 * from dependencies that are already resolved.
 */
package br.com.jaltania.clientes.ui.screens.mesa;

import androidx.lifecycle.SavedStateHandle;

import br.com.jaltania.clientes.data.manager.MesaSessionManager;
import br.com.jaltania.clientes.data.repository.MesaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuMesaViewModel_Factory implements Factory<MenuMesaViewModel> {
  private final Provider<MesaRepository> mesaRepositoryProvider;

  private final Provider<MesaSessionManager> mesaSessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public MenuMesaViewModel_Factory(Provider<MesaRepository> mesaRepositoryProvider,
      Provider<MesaSessionManager> mesaSessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.mesaRepositoryProvider = mesaRepositoryProvider;
    this.mesaSessionManagerProvider = mesaSessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public MenuMesaViewModel get() {
    // All three providers are read at call time rather than at construction, and the argument
    // order matches newInstance: repository, session manager, saved state.
    return newInstance(mesaRepositoryProvider.get(), mesaSessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static MenuMesaViewModel_Factory create(Provider<MesaRepository> mesaRepositoryProvider,
      Provider<MesaSessionManager> mesaSessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MenuMesaViewModel_Factory(mesaRepositoryProvider, mesaSessionManagerProvider, savedStateHandleProvider);
  }

  public static MenuMesaViewModel newInstance(MesaRepository mesaRepository,
      MesaSessionManager mesaSessionManager, SavedStateHandle savedStateHandle) {
    return new MenuMesaViewModel(mesaRepository, mesaSessionManager, savedStateHandle);
  }
}
