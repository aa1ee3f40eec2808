/*
 * Dagger module that builds the command and instruction processing objects.
 * createCommandsProcessor turns a multibound map of processor Providers into a map of lambdas, so
 * no processor is resolved when CommandsProcessor is created. createProcessingEngine passes the
 * injected collaborators into ProcessingEngine along with a fixed dispatcher.
 */
package app.di5

import com.valsaro.pr.adapt.api.CommandsProcessor
import com.valsaro.pr.adapt.api.InstructionProcessor
import com.valsaro.pr.adapt.api.ProcessingEngine
import com.valsaro.pr.adapt.api.command.Command2 as BaseCommand
import com.valsaro.pr.adapt.api.processor.CommandProcessor
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore
import com.valsaro.pr.adapt.integrator.IntegratorBroadcaster
import dagger.Module
import dagger.Provides
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import app.factory2.NotificationEngine

@Module
internal class ProcessingProvider {
    @Provides
    fun createCommandsProcessor(processors: Map<String, @JvmSuppressWildcards Provider<CommandProcessor<out BaseCommand>>>): CommandsProcessor {
        // Keys are kept as they are. Each value becomes a lambda that calls get() on its Provider
        // when invoked, and the cast drops the out variance to fit CommandsProcessor's map type.
        return CommandsProcessor(processors.mapValues { { it.value.get() as CommandProcessor<BaseCommand> } })
    }

    @Provides
    fun createProcessingEngine(
        processor: InstructionProcessor,
        processingRegistry: InstructionProgressStore,
        notificationEngine: NotificationEngine,
        integratorBroadcaster: IntegratorBroadcaster
    ): ProcessingEngine = ProcessingEngine(
        processor,
        processingRegistry,
        notificationEngine,
        integratorBroadcaster,
        Dispatchers.Default
    )
}
