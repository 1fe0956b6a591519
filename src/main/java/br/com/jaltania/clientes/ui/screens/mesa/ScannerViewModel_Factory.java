/*
 * Produces ScannerViewModel instances from a MesaRepository provider and a MesaSessionManager
 * provider, passed to the constructor in that order. get() resolves both providers on every call
 * and goes through newInstance, so each call returns a new view model. create builds the factory
 * from providers, and newInstance skips the providers when the dependencies are already at hand.
 */
package br.com.jaltania.clientes.ui.screens.mesa;

import br.com.jaltania.clientes.data.manager.MesaSessionManager;
import br.com.jaltania.clientes.data.repository.MesaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScannerViewModel_Factory implements Factory<ScannerViewModel> {
  private final Provider<MesaRepository> mesaRepositoryProvider;

  private final Provider<MesaSessionManager> mesaSessionManagerProvider;

  public ScannerViewModel_Factory(Provider<MesaRepository> mesaRepositoryProvider,
      Provider<MesaSessionManager> mesaSessionManagerProvider) {
    this.mesaRepositoryProvider = mesaRepositoryProvider;
    this.mesaSessionManagerProvider = mesaSessionManagerProvider;
  }

  @Override
  public ScannerViewModel get() {
    // Both providers are resolved at the moment of the call, repository first, then session
    // manager, matching the constructor's parameter order.
    return newInstance(mesaRepositoryProvider.get(), mesaSessionManagerProvider.get());
  }

  public static ScannerViewModel_Factory create(Provider<MesaRepository> mesaRepositoryProvider,
      Provider<MesaSessionManager> mesaSessionManagerProvider) {
    return new ScannerViewModel_Factory(mesaRepositoryProvider, mesaSessionManagerProvider);
  }

  public static ScannerViewModel newInstance(MesaRepository mesaRepository,
      MesaSessionManager mesaSessionManager) {
    return new ScannerViewModel(mesaRepository, mesaSessionManager);
  }
}
