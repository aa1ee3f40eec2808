package result

import app.text.AuthResult

/**
 * Maps the value of a success; an error passes through.
 */
inline fun <T, R> AuthResult<T>.mapAuth(transform: (T) -> R): AuthResult<R> =
    when (this) {
        is AuthResult.AuthSuccess -> AuthResult.AuthSuccess(transform(value))
        is AuthResult.AuthError -> this
    }

/**
 * Runs [action] with the value of a success, and returns this result.
 */
inline fun <T> AuthResult<T>.doIfSuccess(action: (T) -> Unit): AuthResult<T> {
    // An error skips the action. Either way this same result is returned, so calls can chain.
    if (this is AuthResult.AuthSuccess) {
        action(value)
    }
    return this
}
