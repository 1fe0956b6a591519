/*
 * Carries a repository call's outcome, with data, message and the cache flag on the base class, so
 * callers can read them without casting to a subclass.
 */
package br.com.jaltania.clientes.util

/**
 * Result of a repository call. Error kinds that a `when` does not list fall under the one they
 * extend: InvalidCredentialsError is an UnauthorizedError.
 */
sealed class Resource<T>(
    val data: T? = null,
    val message: String? = null,
    val isFromCache: Boolean = false
) {
    /**
     * Success never sets a message. isFromCache is passed by name because message sits between
     * data and it in the base constructor.
     */
    class Success<T>(data: T?, isFromCache: Boolean = false) : Resource<T>(data, isFromCache = isFromCache)
    class Loading<T>(data: T? = null) : Resource<T>(data)
    /**
     * Error is sealed, so a when over its subclasses can be exhaustive. GenericError is the only
     * one that can carry data alongside its message.
     */
    sealed class Error<T>(message: String?, data: T? = null) : Resource<T>(data, message) {
        class GenericError<T>(message: String? = null, data: T? = null) : Error<T>(message, data)
        open class UnauthorizedError<T>(message: String? = null) : Error<T>(message)
        class InvalidCredentialsError<T>(message: String? = null) : UnauthorizedError<T>(message)
        class EmailNotVerifiedError<T>(message: String? = null) : Error<T>(message)
    }
}
