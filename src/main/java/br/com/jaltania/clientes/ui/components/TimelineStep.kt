/*
 * Renders one row of a progress timeline: an icon and a title, both tinted by the step's state,
 * with the title in bold once the step is completed or current.
 */
package br.com.jaltania.clientes.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun TimelineStep(icon: ImageVector, title: String, isCompleted: Boolean, isCurrent: Boolean) {
    // isCurrent is checked first, so a step flagged both current and completed gets the primary
    // color; a step with neither flag is gray.
    val color = when {
        isCurrent -> MaterialTheme.colorScheme.primary
        isCompleted -> Color(0xFF2E7D32)
        else -> Color.Gray
    }
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
        // The title doubles as the icon's content description, so screen readers announce the step
        // name.
        Icon(icon, contentDescription = title, tint = color, modifier = Modifier.size(24.dp))
        Text(text = title, color = color, fontWeight = if (isCurrent || isCompleted) FontWeight.Bold else FontWeight.Normal)
    }
}
