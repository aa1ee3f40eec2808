package app.network2

import app.text.AuthResult

/**
 * Suspending fetch: runs the block with the auth token and returns its result.
 */
interface SuspendFetcher {
    /**
     * The block receives the auth token, and fetch returns the block's AuthResult to its caller.
     */
    suspend fun <T> fetch(block: suspend (String) -> AuthResult<out T>): AuthResult<out T>
}
