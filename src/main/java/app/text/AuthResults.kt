package app.text

/**
 * Maps a success result value to unit type.
 */
fun <T> AuthResult<T>.mapToUnit(): AuthResult<Unit> =
    when (this) {
      is AuthResult.AuthSuccess -> AuthResult.AuthSuccess(Unit)
      is AuthResult.AuthError -> this
    }
