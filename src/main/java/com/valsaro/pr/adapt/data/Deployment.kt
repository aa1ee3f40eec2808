/*
 * Builds one shared Repositories bundle from the factory on first use, caches it, and hands out
 * each repository by awaiting the Rx source stored in the matching bundle field. Creation and
 * clearing both lock on the same AtomicReference, so concurrent first callers share one bundle.
 * After clearRepositories, the next getter call builds a fresh bundle. The fetcher from
 * authenticatedSynchronizer passes each callback through the authenticator.
 */
package com.valsaro.pr.adapt.data

import com.valsaro.pr.adapt.data.auth.Authenticator
import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.auth.AuthSessionRepository
import com.valsaro.pr.adapt.repository.cm.CmTokenRepository
import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository
import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository
import com.valsaro.pr.adapt.repository.integrator.IntegratorRepository
import com.valsaro.pr.adapt.repository.metadata.MetadataRepository
import com.valsaro.pr.adapt.repository.ping.PingRepository
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import app.instruction.store.InstructionCache
import app.instruction.store.PvplInstructionStore as InstructionSource
import io.reactivex.Observable
import kotlinx.coroutines.rx2.await
import logging.Logger
import app.text.AuthResult
import app.storage3.CoroutineStorageApi
import app.network2.SuspendFetcher
import java.util.concurrent.atomic.AtomicReference

open class Deployment constructor(
    private val keyStorage: RepositoryKeyStorage,
    private val repositoriesFactory: RepositoriesFactory,
    private val authenticator: Authenticator
) {

    /**
     * Holds the cached bundle; it is null before the first getRepositories call and after
     * clearRepositories.
     */
    private val cachedRepositories = AtomicReference<Repositories>()

    open suspend fun authRepository(): AuthSessionRepository {
        return getRepositories().authRepository.await()
    }

    open fun authenticatedSynchronizer(networkTimeout: Int): SuspendFetcher {
        return object : SuspendFetcher {
            override suspend fun <T> fetch(callback: suspend (String) -> AuthResult<out T>): AuthResult<out T> {
                // Settings and the auth repository are looked up on every fetch, not when the
                // fetcher is built, so a fetcher created before clearRepositories uses the rebuilt
                // bundle.
                val settings = settingsRepository().observeSettings().await()
                val authRepository = authRepository()
                return authenticator.authenticated(networkTimeout, settings, authRepository, callback)
            }

        }
    }

    open suspend fun cloudMessagingTokenRepository(): CmTokenRepository {
        return getRepositories().cmRepository.await()
    }

    open suspend fun fileRepository(): CoroutineStorageApi {
        return getRepositories().deviceRepository.await()
    }

    open suspend fun instructionRepository(): InstructionCache {
        // Casts the instruction-set source to the local repository and returns its DAO rather than
        // the repository itself.
        return (getRepositories().instructionSetRepository.await() as InstructionLocalRepository).getDao()
    }

    open suspend fun integratorRepository(): IntegratorRepository {
        return getRepositories().integratorRepository.await()
    }

    open suspend fun metadataRepository(): MetadataRepository {
        return getRepositories().metadataRepository.await()
    }

    /**
     * The metadata repository as a stream (PackageMonitor takes its first item).
     */
    open val metadata: Observable<MetadataRepository>
        get() = Observable.defer { getRepositories().metadataRepository.toObservable() }

    open suspend fun pingRepository(): PingRepository {
        return getRepositories().pingRepository.await()
    }

    open suspend fun pvplInstructionRepository(): InstructionSource {
        // Reads the instructionRepository field, not instructionSetRepository, and returns the DAO
        // of the PVPL local repository.
        return (getRepositories().instructionRepository.await() as PvplLocalRepository).getDao()
    }

    open suspend fun settingsRepository(): SettingsRepository {
        return getRepositories().settingsRepository.await()
    }

    /**
     * The repositories, as the workers, processors and the cleaner read them.
     */
    val repositories: Repositories
        @JvmName("repositories") get() = getRepositories()

    /**
     * Every getter in this class goes through here, so they all see the same cached instance until
     * it is cleared.
     */
    open fun getRepositories(): Repositories {

        // local synchronization - construction should be serialized -
        // one should await for another one creation task
        synchronized(cachedRepositories) {
            // The null check and the set happen under one lock. Without it, two first callers
            // could each run the factory; with it, the second waits and reuses the first result.
            var repositories = cachedRepositories.get()
            if (repositories == null) {
                repositories = repositoriesFactory.createRepositories()
                cachedRepositories.set(repositories)
            }

            return repositories
        }
    }

    open fun fetchKey(): ByteArray? {
        return try {
            // A RepositoryException is logged and turned into null, so callers must treat null as
            // a failed fetch. Other exceptions still propagate.
            keyStorage.getKey()
        } catch (ex: RepositoryException) {
            Logger.log(TAG, "Repository key fetching failed", ex)
            null
        }
    }

    open fun clearRepositories() {
        synchronized(cachedRepositories) {
            // Only drops the reference. Repositories already handed out stay in use by their
            // holders, and the next getRepositories call runs the factory again.
            cachedRepositories.set(null)
        }
    }

    private companion object {
        private val TAG = Logger.tag("Deployment")
    }
}
