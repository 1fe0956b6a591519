/*
 * Hilt module that binds each repository interface to its Impl class, so injecting
 * DeliveryRepository, CheckoutRepository or MesaRepository yields the implementation. @Binds
 * methods stay abstract with no body, and @Singleton makes each binding one shared instance for
 * the whole app.
 */
package br.com.jaltania.clientes.di;

import br.com.jaltania.clientes.data.repository.CheckoutRepository;
import br.com.jaltania.clientes.data.repository.CheckoutRepositoryImpl;
import br.com.jaltania.clientes.data.repository.DeliveryRepository;
import br.com.jaltania.clientes.data.repository.DeliveryRepositoryImpl;
import br.com.jaltania.clientes.data.repository.MesaRepository;
import br.com.jaltania.clientes.data.repository.MesaRepositoryImpl;
import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;

@Module
@InstallIn(SingletonComponent.class)
public abstract class RepositoryModule {
  @Binds
  @Singleton
  abstract DeliveryRepository bindDeliveryRepository(DeliveryRepositoryImpl impl);

  @Binds
  @Singleton
  abstract CheckoutRepository bindCheckoutRepository(CheckoutRepositoryImpl impl);

  @Binds
  @Singleton
  abstract MesaRepository bindMesaRepository(MesaRepositoryImpl impl);
}
