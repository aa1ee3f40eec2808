package app.text

/**
 * Maps a success result value to unit type.
 */
fun <T> AuthResult<T>.mapToUnit(): AuthResult<Unit> =
    when (this) {
      is AuthResult.Success -> AuthResult.Success(Unit)
      is AuthResult.Error -> this
    }
