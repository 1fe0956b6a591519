/*
 * Compile-time constant base URLs. Retrofit requires a base URL that ends in a slash, and relative
 * paths such as auth/login are appended to it, giving API_BASE_URL followed by auth/login.
 */
package br.com.jaltania.clientes.di

/**
 * The one home of every server URL the app calls. Each points at the stand-ins in stubs/ on this
 * machine (API 8085, ViaCEP 8086, geocoder 8087).
 */
object ServerConfig {
    const val API_BASE_URL = "http://127.0.0.1:8085/api/"
    const val VIACEP_BASE_URL = "http://127.0.0.1:8086/"
    const val GEOCODER_URL = "http://127.0.0.1:8087/"
    // Map tiles (osmdroid); no stand-in serves them, so the map stays blank instead of calling OpenStreetMap.
    const val TILE_URL = "http://127.0.0.1:8088/tiles/"
}
