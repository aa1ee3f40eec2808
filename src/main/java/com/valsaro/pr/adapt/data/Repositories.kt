/*
 * Builds and holds the app's ten data repositories, each as a cached RxJava Single obtained from a
 * RepositoriesFactory, and can clear them all in one sequence. The constructor first turns two
 * CloudServer settings into RepositoryConfig objects that share the same local storage folders and
 * key store. It then asks the factory for each repository with one of those configs. Callers
 * subscribe to a repository property to get its instance, and clearAll subscribes to every one in
 * turn and calls clear on it.
 */
package com.valsaro.pr.adapt.data

import android.content.Context
import app.storage3.CoroutineStorageApi
import app.sync.KeyStore
import app.sync.Repository
import app.sync.RepositoryConfig
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.repository.auth.AuthSessionRepository
import com.valsaro.pr.adapt.repository.cm.CmTokenRepository
import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository
import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository
import com.valsaro.pr.adapt.repository.integrator.IntegratorRepository
import com.valsaro.pr.adapt.repository.metadata.MetadataRepository
import com.valsaro.pr.adapt.repository.ping.PingRepository
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import repository.CloudConfig
import repository.CloudServer
import repository.Constraints
import repository.RequestRunner

open class Repositories(repositoriesFactory: RepositoriesFactory,
                        private val context: Context,
                        private val config: AppConfig,
                        private val remoteSandbox: RequestRunner,
                        private val keyStorage: KeyStore) {

    /**
     * Every property below is wrapped with cache(), so the factory's Single is subscribed at most
     * once, on first use. Its instance or its error is then replayed to all later subscribers,
     * including clearAll.
     */
    val authRepository: Single<AuthSessionRepository>
    val cmRepository: Single<CmTokenRepository>
    val pingRepository: Single<PingRepository>
    val metadataRepository: Single<MetadataRepository>
    val settingsRepository: Single<SettingsRepository>
    val instructionSetRepository: Single<InstructionLocalRepository>
    val integratorRepository: Single<IntegratorRepository>
    val instructionRepository: Single<PvplLocalRepository>
    val deviceRepository: Single<CoroutineStorageApi>
    val sessionRepository: Single<log.Repository>

    init {
        // run pipes the CloudServer into createRepositoryConfig; the two resulting configs differ
        // only in the Constraints of their server.
        val remoteRepoConfig = createRemoteConfig().run(::createRepositoryConfig)
        val fallbackRepoConfig = createFallbackConfig().run(::createRepositoryConfig)

        // Only the auth repository uses the remote config; all others use the fallback config
        authRepository = repositoriesFactory.createAuthRepository(remoteRepoConfig).cache()
        cmRepository = repositoriesFactory.createCmRepository(fallbackRepoConfig).cache()
        pingRepository = repositoriesFactory.createPingRepository(fallbackRepoConfig).cache()
        metadataRepository = repositoriesFactory.createMetadataRepository(fallbackRepoConfig).cache()
        settingsRepository = repositoriesFactory.createSettingsRepository(fallbackRepoConfig).cache()
        instructionSetRepository = repositoriesFactory.createInstructionSetRepository(fallbackRepoConfig).cache()
        integratorRepository = repositoriesFactory.createIntegratorRepository(fallbackRepoConfig).cache()
        instructionRepository = repositoriesFactory.createInstructionRepository(fallbackRepoConfig).cache()
        deviceRepository = repositoriesFactory.createDeviceRepository(fallbackRepoConfig).cache()
        sessionRepository = repositoriesFactory.createSessionRepository(fallbackRepoConfig).cache()
    }

    /**
     * onErrorComplete turns a failed creation or a failed clear into completion, so one broken
     * repository does not stop clearAll from reaching the rest.
     */
    private fun <T : Repository> clearRepository(single: Single<T>): Completable {
        return single.flatMapCompletable(Repository::clear).onErrorComplete()
    }

    private fun createRemoteConfig(): CloudServer {
        // The second argument is true only when Wi-Fi authentication is off in AppConfig; the
        // fallback server uses Constraints.DEFAULT instead.
        val constraints = Constraints(0, !config.isWifiAuthentication)
        return CloudServer(AppConfig.cloudBaseUrl, "carrier.example", constraints, config.isLogNetwork, AppConfig.readTimeoutMillis)
    }

    private fun createFallbackConfig(): CloudServer {
        return CloudServer(AppConfig.cloudBaseUrl, "carrier.example", Constraints.DEFAULT, config.isLogNetwork, AppConfig.readTimeoutMillis)
    }

    private fun createRepositoryConfig(cloudServer: CloudServer): RepositoryConfig {
        // Both storage configs sit in the app's files directory, the first in its prod subfolder,
        // and both receive the same key store as the cloud config.
        val prodCacheDir = File(context.filesDir, "prod")
        val prodLocalConfig = StorageConfig(prodCacheDir, "com.valsaro.pr.adapt.ADAPTCLIENT.prod", keyStorage)
        val localConfig = StorageConfig(context.filesDir, "com.valsaro.pr.adapt.ADAPTCLIENT", keyStorage)
        val cloudConfig = CloudConfig(cloudServer, remoteSandbox, keyStorage)
        return RepositoryConfig(prodLocalConfig, localConfig, cloudConfig)
    }

    /**
     * Clears repositories one after another in the order written, each starting only after the
     * previous one completes. Because errors are swallowed per repository, the returned
     * Completable completes even when some clears fail.
     */
    open fun clearAll(): Completable {
        return clearRepository(authRepository)
                .andThen(clearRepository(cmRepository))
                .andThen(clearRepository(pingRepository))
                .andThen(clearRepository(settingsRepository))
                .andThen(clearRepository(metadataRepository))
                .andThen(clearRepository(instructionSetRepository))
                .andThen(clearRepository(integratorRepository))
                .andThen(clearRepository(instructionRepository))
                .andThen(clearRepository(deviceRepository))
                .andThen(clearRepository(sessionRepository))
    }

}
