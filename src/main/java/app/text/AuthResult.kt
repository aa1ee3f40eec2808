package app.text

import result.ResultCode

/**
 * Represents the result of an auth attempt.
 */
sealed interface AuthResult<out R> {

  /**
   * Error response, contains auth error type and an optional message.
   */
  data class AuthError(val code: ResultCode, val message: String? = null) : AuthResult<Nothing> {
    /** The error kind, as the authenticator reads it. */
    val error: ResultCode get() = code

    fun code(): ResultCode = code

    fun message(): String? = message
  }

  /**
   * Successful response.
   */
  data class AuthSuccess<T>(val value: T) : AuthResult<T> {
    /** The value, as the workers read it. */
    val data: T get() = value
  }

  companion object {

    /**
     * Shorthand for a success that carries no value, typed as AuthSuccess<Unit>.
     */
    fun success() = AuthSuccess(Unit)

    /**
     * A sync that had nothing to do (the data is already there): a success without a value.
     */
    fun skipped(): AuthResult<Unit> = success()
  }
}
