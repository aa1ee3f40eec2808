package app.text

/**
 * Represents the result of an auth attempt.
 */
sealed interface AuthResult<out R> {

  /**
   * Error response, contains auth error type and an optional message.
   */
  data class Error(val error: AuthErrorKind, val message: String? = null) : AuthResult<Nothing>

  /**
   * Successful response.
   */
  data class Success<T>(val value: T) : AuthResult<T>

  companion object {

    /**
     * Shorthand for a success that carries no value, typed as Success<Unit>.
     */
    fun success() = Success(Unit)
  }
}
