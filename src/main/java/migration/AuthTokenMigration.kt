package migration

import app.auth.AuthToken

/**
 * Turns an auth token kept by older versions in shared preferences (the plain access token under
 * "auth_token") into the stored token; its expiry and subscriber are unknown, so it stays valid
 * until the cloud rejects it.
 */
object AuthTokenMigration {

    /**
     * An empty value yields null rather than a token with an empty access token.
     */
    fun migrateToken(value: String): AuthToken? =
        value.takeIf { it.isNotEmpty() }?.let { AuthToken(accessToken = it, expiresAt = null) }
}
