package br.com.jaltania.clientes.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import br.com.jaltania.clientes.ui.Screen
import br.com.jaltania.clientes.ui.components.JaltaNiaButton

/**
 * Start screen. Logged in, it only shows progress until HomeViewModel sends the route; logged out,
 * it offers the table, delivery and login paths.
 */
@Composable
fun HomeScreen(navController: NavController, viewModel: HomeViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val mesaSession by viewModel.mesaSession.collectAsStateWithLifecycle(initialValue = null)

    LaunchedEffect(viewModel.navigationEvent) {
        viewModel.navigationEvent.collect { event ->
            // Home só decide a rota inicial, então sai da pilha
            navController.navigate(event.route) {
                popUpTo(Screen.Home.route) { inclusive = true }
            }
        }
    }

    Scaffold { scaffoldPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator()
            } else {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = "Bem-vindo ao JaltaNia",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(Modifier.height(32.dp))

                    mesaSession?.let { session ->
                        JaltaNiaButton(
                            text = "Voltar para a mesa: ${session.nomeMesa}",
                            onClick = {
                                navController.navigate(Screen.MenuMesa.createRoute(session.restauranteId, session.mesaId))
                            }
                        )
                        Spacer(Modifier.height(12.dp))
                    }

                    JaltaNiaButton(
                        text = "Escanear QR Code da mesa",
                        onClick = { navController.navigate(Screen.Scanner.route) }
                    )
                    Spacer(Modifier.height(12.dp))
                    OutlinedButton(
                        onClick = { navController.navigate(Screen.RestauranteList.route) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                    ) {
                        Text("Pedir delivery")
                    }
                    Spacer(Modifier.height(12.dp))
                    TextButton(onClick = { navController.navigate(Screen.Login.createRoute()) }) {
                        Text("Já tem uma conta? Entrar")
                    }
                }
            }
        }
    }
}
