package repository.di

import app.instruction.InstructionCloudRepository
import app.instruction.merge.InstructionEntity
import app.instruction.merge.InstructionStore
import app.sync.RequestFactory
import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository
import com.valsaro.pr.adapt.repository.instruction.InstructionRepositoryConnector
import com.valsaro.pr.adapt.repository.instruction.InstructionSource
import com.valsaro.pr.adapt.repository.instruction.local.InstructionLegacySource
import com.valsaro.pr.adapt.repository.source.local.StoreListProvider
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import repository.RepositoryQuery

/**
 * Binds the instruction sources and connector (RepositoryComponents' instruction side) to the
 * interfaces their consumers ask for.
 */
class RepositoryModule {

    /**
     * Each binding hands on its argument unchanged, only narrowed to the interface its consumers
     * ask for.
     */
    fun provideInstructionQuery(source: InstructionCloudRepository): RepositoryQuery<InstructionSource> = source

    fun provideInstructionRepository(connector: InstructionRepositoryConnector): RequestFactory<InstructionLocalRepository> = connector

    fun provideLegacyInstructionStore(source: InstructionLegacySource): StoreListProvider<String, List<InstructionEntity>> = source

    /**
     * The store is used as is, on the location it is given. InstructionModule's binding of the
     * same type appends a pvpl_instructions folder, so the two stores keep separate folders.
     */
    fun provideInstructionStore(store: InstructionStore): StoreProvider<String, InstructionEntity> = store
}
