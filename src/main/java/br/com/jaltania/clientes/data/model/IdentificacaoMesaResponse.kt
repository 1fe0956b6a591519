package br.com.jaltania.clientes.data.model

import com.google.gson.annotations.SerializedName

/**
 * DTO (Data Transfer Object) para o JSON de RETORNO (Response).
 * Representa a estrutura JSON esperada após o backend processar a identificação.
 */
data class IdentificacaoMesaResponse(
    @SerializedName("nome_cliente")
    val nomeCliente: String,

    val message: String
)
