package br.com.jaltania.clientes.ui.screens.delivery

import br.com.jaltania.clientes.data.model.Categoria
import br.com.jaltania.clientes.data.model.Produto
import br.com.jaltania.clientes.data.model.RestauranteDetalheResponse
import br.com.jaltania.clientes.ui.screens.mesa.ItemComanda

/**
 * All fields are val with defaults, so an empty instance shows the ITENS checkout step with an
 * empty cart and no restaurant. taxaEntrega defaults to null, which keeps an unset fee distinct
 * from a free 0.0 one.
 */
data class MenuDeliveryUiState(
    val isLoading: Boolean = false,
    val restaurante: RestauranteDetalheResponse? = null,
    val error: String? = null,
    val selectedProduto: Produto? = null,
    // Cart
    val comanda: List<ItemComanda> = emptyList(),
    // Checkout
    val isProcessingCheckout: Boolean = false,
    val isDataFromCache: Boolean = false,
    // ── CONTROLE DE STATUS DO RESTAURANTE ──
    val isRestauranteFechado: Boolean = false,
    // ── CUPONS DE DESCONTO ──
    val cupomCodeInput: String = "",
    val cupomState: CupomState = CupomState.Idle,
    // ── CHECKOUT STEPS ──
    val totalComDescontos: Double = 0.0, // Armazena subtotal descontado de cupons
    val checkoutStep: CheckoutStep = CheckoutStep.ITENS,
    // ── DELIVERY SPECIFIC ──
    val taxaEntrega: Double? = null,
    val enderecoSelecionadoId: Int? = null,
    // ── FILTROS E NAVEGAÇÃO DO CARDÁPIO ──
    val searchText: String = "",
    val selectedCategoryId: Int? = null,
    val filteredCardapio: List<Categoria> = emptyList()

)
