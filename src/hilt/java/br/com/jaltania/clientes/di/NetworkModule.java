/*
 * Hilt module that builds the app's HTTP stack once per process. It makes an OkHttpClient that
 * runs AuthInterceptor on each request and stores cookies in SessionCookieJar, layers
 * JaltaNiaApiService on that client, and builds ViaCepApiService separately. Both services use a
 * default Gson converter to map JSON onto the models.
 */
package br.com.jaltania.clientes.di;

import br.com.jaltania.clientes.data.api.JaltaNiaApiService;
import br.com.jaltania.clientes.data.api.ViaCepApiService;
import br.com.jaltania.clientes.data.network.AuthInterceptor;
import br.com.jaltania.clientes.data.network.SessionCookieJar;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** One OkHttpClient for the app's API (token and session cookies); ViaCEP gets its own Retrofit. */
@Module
@InstallIn(SingletonComponent.class)
public final class NetworkModule {
  private NetworkModule() {
  }

  @Provides
  @Singleton
  static OkHttpClient provideOkHttpClient(AuthInterceptor authInterceptor, SessionCookieJar cookieJar) {
    return new OkHttpClient.Builder().addInterceptor(authInterceptor).cookieJar(cookieJar).build();
  }

  @Provides
  @Singleton
  static JaltaNiaApiService provideApiService(OkHttpClient client) {
    return new Retrofit.Builder()
        .baseUrl(ServerConfig.API_BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(JaltaNiaApiService.class);
  }

  @Provides
  @Singleton
  static ViaCepApiService provideViaCepApiService() {
    // No .client(...) here, so Retrofit builds its own plain OkHttpClient, and ViaCEP requests
    // carry neither the interceptor nor the session cookies.
    return new Retrofit.Builder()
        .baseUrl(ServerConfig.VIACEP_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ViaCepApiService.class);
  }
}
