package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * # Composable alvo para renderizar um [IconButton] de retorno da navegação
 *
 * @property navController Controlador de navegação para realizar ações controladas de retorno
 */
internal class DetalheBackButton(private val navController: NavController) {
    /**
     * Each composition builds a new DetalhePopBackAction, so the click always pops the
     * navController given here.
     */
    @Composable
    operator fun invoke() =
        IconButton(onClick = DetalhePopBackAction(navController)) {
            // "Voltar" is the text accessibility services read for this icon.
            Icon(Icons.Default.ArrowBack, contentDescription = "Voltar")
        }
}
