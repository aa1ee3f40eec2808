package repository.di

import app.instruction.PvplCloudRepository
import app.instruction.merge.InstructionEntity
import app.instruction.merge.InstructionStore
import app.instruction.merge.PvplConfigStore
import app.sync.RequestFactory
import com.valsaro.pr.adapt.repository.instruction.PvplConfig
import com.valsaro.pr.adapt.repository.instruction.PvplDataSource
import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository
import com.valsaro.pr.adapt.repository.instruction.PvplRepositoryConnector
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import repository.RepositoryQuery
import java.io.File

/**
 * Binds the PVPL sources and connector (RepositoryComponents' PVPL side) to the interfaces their
 * consumers ask for.
 */
internal class InstructionModule {

    /**
     * Each binding hands on its argument unchanged, only narrowed to the interface consumers ask
     * for.
     */
    fun providePvplQuery(source: PvplCloudRepository): RepositoryQuery<PvplDataSource> = source

    /**
     * RepositoryModule.provideInstructionStore returns the same StoreProvider type over the
     * unmodified location. Only the PVPL binding appends pvpl_instructions, which keeps the two
     * stores in separate folders.
     */
    fun providePvplConfigStore(store: PvplConfigStore): StoreOpener<String, PvplConfig> = store

    /** The PVPL instructions keep a folder of their own under the same location, apart from the cloud's. */
    fun provideInstructionStore(store: InstructionStore): StoreProvider<String, InstructionEntity> =
        StoreProvider { store.open(it.copy(location = File(it.location, "pvpl_instructions"))) }

    /**
     * The connector itself serves as the request factory, with nothing wrapped around it.
     */
    fun providePvplRepository(connector: PvplRepositoryConnector): RequestFactory<PvplLocalRepository> = connector
}
