/*
 * Shows a driver's position on an osmdroid map inside Compose. The remembered MapView is passed to
 * AndroidView. Each update pass reapplies the tile source, multi-touch controls and zoom 17. When
 * a location is given, that pass also replaces the marker and animates the camera to it. The view
 * is paused when the effect below is disposed.
 */
package br.com.jaltania.clientes.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import br.com.jaltania.clientes.di.ServerConfig
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Built once at file level: zoom levels 0 to 19, 256-pixel PNG tiles fetched from
 * ServerConfig.TILE_URL.
 */
private val tileSource = XYTileSource("Mapnik", 0, 19, 256, ".png", arrayOf(ServerConfig.TILE_URL))

/** Single-marker OpenStreetMap (osmdroid) embedded in Compose via AndroidView. The MapView is
 *  remembered across recompositions. */
@Composable
fun DeliveryMapView(driverLocation: GeoPoint?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val mapView = remember { MapView(context) }

    AndroidView(
        factory = { mapView },
        modifier = modifier,
        update = { map ->
            map.setTileSource(tileSource)
            map.setMultiTouchControls(true)
            map.controller.setZoom(17.0)
            if (driverLocation != null) {
                // Clearing every existing Marker before adding the new one keeps a single pin
                // across updates; with a null location the previous pin stays where it was.
                map.overlays.filterIsInstance<Marker>().forEach { map.overlays.remove(it) }
                val marker = Marker(map).apply {
                    position = driverLocation
                    // Centre-bottom anchoring puts the pin's tip on the coordinate rather than its
                    // middle.
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                }
                map.overlays.add(marker)
                map.controller.animateTo(driverLocation)
            }
            map.invalidate()
        }
    )

    // Keyed on the lifecycle owner, so onPause runs when this composable leaves the composition or
    // the owner changes.
    DisposableEffect(lifecycleOwner) {
        onDispose { mapView.onPause() }
    }
}
