/*
 * ViaCEP lookup: the cep string fills the path, and the reply maps straight into CepResponse with
 * no ApiResponse wrapper.
 */
package br.com.jaltania.clientes.data.api

import br.com.jaltania.clientes.data.model.CepResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * ViaCEP, relativa a ServerConfig.VIACEP_BASE_URL.
 */
interface ViaCepApiService {
    @GET("ws/{cep}/json/")
    suspend fun getEndereco(@Path("cep") cep: String): CepResponse
}
