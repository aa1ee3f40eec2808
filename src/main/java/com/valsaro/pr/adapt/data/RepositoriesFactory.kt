/*
 * Creates the data repositories by delegating to an AdaptRepository, which supplies each
 * repository as a Single for a given RepositoryConfig. createRepositories hands this factory to a
 * new Repositories object, whose constructor then calls back into every create method once with
 * its configs. Auth and integrator repositories come from direct create calls on AdaptRepository,
 * while the others go through a per-type factory obtained from it.
 */
package com.valsaro.pr.adapt.data

import android.content.Context
import repository.RequestRunner as RemoteSandbox
import app.storage3.CoroutineStorageApi
import app.sync.AdaptRepository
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
import io.reactivex.Single

class RepositoriesFactory(
        private val context: Context,
        private val config: AppConfig,
        private val remoteSandbox: RemoteSandbox,
        private val keyStorage: RepositoryKeyStorage,
        private val adaptRepository: AdaptRepository
) {

    /**
     * Each call builds a new Repositories with its own set of Singles, so the create methods run
     * again for every call; keyStorage is passed on as the KeyStore used in its configs.
     */
    fun createRepositories(): Repositories {
        return Repositories(this, context, config, remoteSandbox, keyStorage)
    }

    /**
     * Unlike most methods here, the auth and integrator repositories are created by
     * AdaptRepository directly, without fetching a per-type factory first.
     */
    fun createAuthRepository(repositoryConfig: RepositoryConfig): Single<AuthSessionRepository> {
        return adaptRepository.createAuthRepository(repositoryConfig)
    }

    fun createCmRepository(repositoryConfig: RepositoryConfig): Single<CmTokenRepository> {
        return adaptRepository.cmRepositoryFactory().create(repositoryConfig)
    }

    fun createDeviceRepository(repositoryConfig: RepositoryConfig): Single<CoroutineStorageApi> {
        return adaptRepository.deviceRepositoryFactory().create(repositoryConfig)
    }

    fun createInstructionSetRepository(repositoryConfig: RepositoryConfig): Single<InstructionLocalRepository> {
        return adaptRepository.instructionSetRepositoryFactory().create(repositoryConfig)
    }

    fun createIntegratorRepository(repositoryConfig: RepositoryConfig): Single<IntegratorRepository> {
        return adaptRepository.createIntegratorRepository(repositoryConfig)
    }

    /**
     * Returns the Repository type from the log package, not one of the app's own repository
     * classes.
     */
    fun createSessionRepository(repositoryConfig: RepositoryConfig): Single<log.Repository> {
        return adaptRepository.sessionRepositoryFactory().create(repositoryConfig)
    }

    fun createMetadataRepository(repositoryConfig: RepositoryConfig): Single<MetadataRepository> {
        return adaptRepository.metadataRepositoryFactory().create(repositoryConfig)
    }

    fun createPingRepository(repositoryConfig: RepositoryConfig): Single<PingRepository> {
        return adaptRepository.pingRepositoryFactory().create(repositoryConfig)
    }

    fun createInstructionRepository(repositoryConfig: RepositoryConfig): Single<PvplLocalRepository> {
        return adaptRepository.instructionRepositoryFactory().create(repositoryConfig)
    }

    fun createSettingsRepository(repositoryConfig: RepositoryConfig): Single<SettingsRepository> {
        return adaptRepository.settingsRepositoryFactory().create(repositoryConfig)
    }

}
