/*
 * Produces a ProcessingEngine from four collaborators: an instruction processor, a progress store,
 * a notification engine and an integrator broadcaster. get() pulls each one from its own provider,
 * and ProcessingProvider.createProcessingEngine assembles the engine. A null engine throws
 * NullPointerException. Nothing is cached here, so any single-instance behaviour has to come from
 * the providers passed in or from whatever calls get().
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.api.InstructionProcessor;
import com.valsaro.pr.adapt.api.ProcessingEngine;
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore;
import com.valsaro.pr.adapt.integrator.IntegratorBroadcaster;

import app.factory2.NotificationEngine;

import javax.inject.Provider;

public final class ProcessingEngineFactory implements Factory<ProcessingEngine> {
    private final ProcessingProvider processing;

    private final Provider<InstructionProcessor> processorProvider;

    private final Provider<InstructionProgressStore> progressStoreProvider;

    private final Provider<NotificationEngine> notificationEngineProvider;

    private final Provider<IntegratorBroadcaster> broadcasterProvider;

    public ProcessingEngineFactory(ProcessingProvider processing, Provider<InstructionProcessor> processorProvider, Provider<InstructionProgressStore> progressStoreProvider, Provider<NotificationEngine> notificationEngineProvider, Provider<IntegratorBroadcaster> broadcasterProvider) {
        this.processing = processing;
        this.processorProvider = processorProvider;
        this.progressStoreProvider = progressStoreProvider;
        this.notificationEngineProvider = notificationEngineProvider;
        this.broadcasterProvider = broadcasterProvider;
    }

    public static ProcessingEngineFactory create(ProcessingProvider processing, Provider<InstructionProcessor> processorProvider, Provider<InstructionProgressStore> progressStoreProvider, Provider<NotificationEngine> notificationEngineProvider, Provider<IntegratorBroadcaster> broadcasterProvider) {
        return new ProcessingEngineFactory(processing, processorProvider, progressStoreProvider, notificationEngineProvider, broadcasterProvider);
    }

    /**
     * This static form lets code that already holds the four collaborators build an engine without
     * wrapping them in Providers.
     */
    public static ProcessingEngine provideProcessingEngine(ProcessingProvider processing, InstructionProcessor processor, InstructionProgressStore progressStore, NotificationEngine notificationEngine, IntegratorBroadcaster broadcaster) {
        return Preconditions.checkNotNullFromProvides(processing.createProcessingEngine(processor, progressStore, notificationEngine, broadcaster));
    }

    @Override
    public ProcessingEngine get() {
        // Java evaluates arguments left to right, so the processor is obtained first and the
        // broadcaster last. If one provider throws, the providers after it are never asked.
        return provideProcessingEngine(this.processing, this.processorProvider.get(), this.progressStoreProvider.get(), this.notificationEngineProvider.get(), this.broadcasterProvider.get());
    }
}
