/*
 * Builds an auth session repository from a repository config and returns it as an Rx Single. The
 * token store comes from the encrypted source factory under the cloud storage settings and is
 * bound to one key, with migration from both the session and cloud preference files. Registration
 * info gets its own keyed cache. A REST remote source wraps a plain and a secure web service, and
 * all three sources plus the cloud public key go into an offline-first repository.
 */
package com.valsaro.pr.adapt.repository.auth

import android.content.Context

import com.valsaro.pr.adapt.repository.auth.remote.AuthRestRemoteSource
import com.valsaro.pr.adapt.repository.auth.remote.AuthWebService
import com.valsaro.pr.adapt.repository.source.local.EncryptedSourceFactory
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import com.valsaro.pr.adapt.repository.source.local.ktx
import com.valsaro.pr.adapt.repository.source.local.bindKey
import com.valsaro.pr.adapt.repository.source.local.limit
import com.valsaro.pr.adapt.repository.source.local.migrate

import kotlinx.coroutines.rx2.rxSingle

import logging.Logger

import migration.AuthTokenMigration

import app.auth.AuthToken
import app.auth.RegistrationInfo

import repository.CloudApiFactory
import repository.CloudConfig

import store.CommandContext

import app.sync.RepositoryConfig
import app.sync.RequestFactory

internal class AuthTokenRepositoryConnector(
    private val context: Context,
    private val localSourceFactory: EncryptedSourceFactory,
    private val cloudApiFactory: CloudApiFactory
) : RequestFactory<AuthSessionRepository> {

    private companion object {
        /**
         * Shared tag for this class's log lines.
         */
        val tag: String = Logger.createTag("AuthTokenRepositoryConnector")
    }

    /**
     * rxSingle is cold, so the block runs again on every subscription and each subscriber gets
     * freshly built sources and a new repository instance.
     */
    override fun create(config: RepositoryConfig) = rxSingle<AuthSessionRepository> {
        Logger.log(tag, "Opening auth token repository..")
        val localSource = buildTokenLocalSource(config.session, config.cloudStorage)
        val registrationInfoSource = buildRegistrationInfoSource()
        val remoteSource = buildRemoteSource(config.cloud)
        val cloudPublicKey = config.cloud.key

        OfflineFirstAuthTokenRepository(
            localSource,
            registrationInfoSource,
            remoteSource,
            cloudPublicKey
        )
    }

    /**
     * Only the cloud config decides where tokens are stored, while the session config contributes
     * just its preferences file name as a migration origin.
     */
    private fun buildTokenLocalSource(
        sessionStorageConfig: StorageConfig,
        cloudStorageConfig: StorageConfig
    ) = localSourceFactory
        .createSource(AuthToken::class.java, cloudStorageConfig)
        .limit()
        .ktx()
        // Tokens still kept in the session and cloud shared preferences are migrated on first read
        .migrate(
            listOf(
                CommandContext(
                    context,
                    sessionStorageConfig.preferencesName,
                    "auth_token",
                    AuthTokenMigration::migrateToken
                ),
                CommandContext(
                    context,
                    cloudStorageConfig.preferencesName,
                    "auth_token",
                    AuthTokenMigration::migrateToken
                )
            )
        )
        .bindKey("auth_token")

    private fun buildRegistrationInfoSource() = localSourceFactory
        .createCache<RegistrationInfo>()
        .bindKey("registration_info")

    /**
     * Both services use the AuthWebService interface, and the secure one targets the environment's
     * secure origin and is given the key string from the cloud config.
     */
    private fun buildRemoteSource(cloudConfig: CloudConfig) =
        with(cloudConfig) {
            AuthRestRemoteSource(
                cloudApiFactory.createService(
                    cloudConfig.env,
                    AuthWebService::class
                ),
                cloudApiFactory.createSecureService(
                    secureOrigin = env.secureOrigin,
                    apiKey = cloudConfig.key.key,
                    AuthWebService::class
                )
            )
        }
}
