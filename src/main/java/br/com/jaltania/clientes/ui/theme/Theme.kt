/*
 * isSystemInDarkTheme is read during composition, so a change of the system setting switches
 * between the stock dark and light schemes when the theme recomposes. Typography and shapes stay
 * at MaterialTheme's defaults.
 */
package br.com.jaltania.clientes.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/** The app's Material 3 theme: Material's default colours, light or dark as the system is. */
@Composable
fun JaltaNiaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme(),
        content = content
    )
}
