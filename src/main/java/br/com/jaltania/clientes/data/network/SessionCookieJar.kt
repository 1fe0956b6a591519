package br.com.jaltania.clientes.data.network

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Singleton
class SessionCookieJar @Inject constructor(@ApplicationContext context: Context) : CookieJar {

    private val cookieStore = ConcurrentHashMap<String, MutableList<Cookie>>()
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("session_cookie_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val COOKIE_SET_KEY = "all_cookies"
    }

    init {
        // Carrega os cookies salvos no SharedPreferences para o cookieStore em memória
        val savedCookies = sharedPreferences.getStringSet(COOKIE_SET_KEY, emptySet()) ?: emptySet()
        // Expired cookies still on disk are loaded here. Requests skip them, and the next save
        // drops them.
        savedCookies.forEach { cookieString ->
            decodeCookie(cookieString)?.let { cookie ->
                // Cookies are keyed by their domain attribute, not by the URL that set them, so
                // one list may hold cookies from several hosts.
                val cookies = cookieStore.getOrPut(cookie.domain) { CopyOnWriteArrayList() }
                cookies.add(cookie)
            }
        }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cookie ->
            val cookieList = cookieStore.getOrPut(cookie.domain) { CopyOnWriteArrayList() }

            // Remove cookie com mesmo nome para evitar duplicação
            cookieList.removeIf { it.name == cookie.name }
            cookieList.add(cookie)
        }

        // Salva todos os cookies não expirados no SharedPreferences
        val allCookies = cookieStore.values.flatten().filter { it.expiresAt > System.currentTimeMillis() }
        val cookieStrings = allCookies.mapNotNull { encodeCookie(it) }.toSet()
        sharedPreferences.edit().putStringSet(COOKIE_SET_KEY, cookieStrings).apply()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val host = url.host
        val cookies = mutableListOf<Cookie>()

        // Procura por cookies cujo domínio bate com o host da URL
        cookieStore.keys.forEach { cookieHost ->
            if (host.endsWith(cookieHost)) {
                val hostCookies = cookieStore[cookieHost]
                if (hostCookies != null) {
                    // Ignora expirados
                    val validCookies = hostCookies.filter { it.expiresAt > System.currentTimeMillis() }
                    cookies.addAll(validCookies)
                }
            }
        }

        return cookies
    }

    fun clear() {
        cookieStore.clear()
        // Clears the whole preference file, not just the cookie key.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Cookie.toString() leaves out the domain of a host-only cookie (one set without a Domain
     * attribute), so it is added here for decodeCookie.
     */
    private fun encodeCookie(cookie: Cookie): String {
        return if (cookie.hostOnly) "$cookie; domain=${cookie.domain}" else cookie.toString()
    }

    /**
     * Rebuilds a cookie from encodeCookie output. Returns null when there is no domain
     * attribute, which drops that stored entry.
     */
    private fun decodeCookie(encodedCookie: String): Cookie? {
        // Extrai o domínio da string
        val domain = encodedCookie.split(";")
            .firstOrNull { it.trim().startsWith("domain=") }
            ?.substringAfter("=")
            ?.trim()
            ?.removePrefix(".")

        if (domain.isNullOrBlank()) return null
        // Cookie.parse needs a URL whose host fits the domain, so one is built from the domain
        // itself.
        val url = "https://$domain".toHttpUrlOrNull() ?: return null
        return Cookie.parse(url, encodedCookie)
    }
}
