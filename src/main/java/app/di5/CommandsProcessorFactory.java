/*
 * Supplies a CommandsProcessor that ProcessingProvider builds from a map of named command
 * processors. get() reads the map provider afresh on each call and passes the map to
 * provideCommandsProcessor, which delegates to createCommandsProcessor.
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.api.CommandsProcessor;
import com.valsaro.pr.adapt.api.command.Command2;
import com.valsaro.pr.adapt.api.processor.CommandProcessor;

import java.util.Map;

import javax.inject.Provider;

public final class CommandsProcessorFactory implements Factory<CommandsProcessor> {
    private final ProcessingProvider processing;

    /**
     * The map is keyed by String, and each value is itself a Provider. The map therefore holds
     * ways to get processors rather than processor instances.
     */
    private final Provider<Map<String, Provider<CommandProcessor<? extends Command2>>>> processorsProvider;

    public CommandsProcessorFactory(ProcessingProvider processing, Provider<Map<String, Provider<CommandProcessor<? extends Command2>>>> processorsProvider) {
        this.processing = processing;
        this.processorsProvider = processorsProvider;
    }

    public static CommandsProcessorFactory create(ProcessingProvider processing, Provider<Map<String, Provider<CommandProcessor<? extends Command2>>>> processorsProvider) {
        return new CommandsProcessorFactory(processing, processorsProvider);
    }

    public static CommandsProcessor provideCommandsProcessor(ProcessingProvider processing, Map<String, Provider<CommandProcessor<? extends Command2>>> processors) {
        // checkNotNullFromProvides throws NullPointerException if createCommandsProcessor returns
        // null, so get() never yields null.
        return Preconditions.checkNotNullFromProvides(processing.createCommandsProcessor(processors));
    }

    @Override
    public CommandsProcessor get() {
        return provideCommandsProcessor(this.processing, this.processorsProvider.get());
    }
}
