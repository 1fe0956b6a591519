/*
 * Draws one light-gray horizontal line across the full width of the canvas, as a value usable
 * wherever a (DrawScope) -> Unit is expected.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object OrderStatusTimelineLine : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // Half the height centres the stroke vertically; a 40 px tall area draws at y = 20.
            val lineY = size.height / 2
            drawLine(
                color = Color.LightGray,
                start = Offset(0f, lineY),
                end = Offset(size.width, lineY),
                strokeWidth = 6f
            )
        }
    }
}
