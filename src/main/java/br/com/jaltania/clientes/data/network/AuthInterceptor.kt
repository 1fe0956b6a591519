/*
 * Adds a bearer token to outgoing OkHttp requests: intercept blocks its calling thread while
 * AuthManager supplies the token, then passes the request down the chain.
 */
package br.com.jaltania.clientes.data.network

import br.com.jaltania.clientes.data.manager.AuthManager
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val authManager: AuthManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        
        // Busca o token de forma síncrona através de uma corrotina bloqueante
        val token = runBlocking {
            authManager.getAuthToken()
        }

        // A null or blank token sends the original request without an Authorization header;
        // header() replaces any Authorization value already set.
        return if (!token.isNullOrBlank()) {
            val authenticatedRequest = originalRequest.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
            chain.proceed(authenticatedRequest)
        } else {
            chain.proceed(originalRequest)
        }
    }
}
