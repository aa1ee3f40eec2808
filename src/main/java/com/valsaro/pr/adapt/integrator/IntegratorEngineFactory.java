/*
 * Assembles an IntegratorEngine from six injected dependencies. create or the constructor stores
 * one provider per dependency, and get resolves each provider in turn and forwards the results to
 * newInstance, which calls the engine constructor. Nothing is cached, so every get builds a fresh
 * engine from whatever the providers return at that moment.
 */
package com.valsaro.pr.adapt.integrator;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore;
import com.valsaro.pr.adapt.engine.Engine;

import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import javax.inject.Provider;

public final class IntegratorEngineFactory implements Factory {
    private final Provider<Context> contextProvider;

    /**
     * Several field names differ from their types: engineHelperProvider yields the Engine,
     * sourceProvider the usage stats manager, stateProvider the storage stats manager and
     * instructionProvider the InstructionProgressStore.
     */
    private final Provider<Engine> engineHelperProvider;

    private final Provider<Deployment> deploymentProvider;

    private final Provider<UsageStatsManagerBase> sourceProvider;

    private final Provider<StorageStatsManagerBase> stateProvider;

    private final Provider<InstructionProgressStore> instructionProvider;

    public IntegratorEngineFactory(Provider<Context> contextProvider, Provider<Engine> engineHelperProvider, Provider<Deployment> deploymentProvider, Provider<UsageStatsManagerBase> sourceProvider, Provider<StorageStatsManagerBase> stateProvider, Provider<InstructionProgressStore> instructionProvider) {
        this.contextProvider = contextProvider;
        this.engineHelperProvider = engineHelperProvider;
        this.deploymentProvider = deploymentProvider;
        this.sourceProvider = sourceProvider;
        this.stateProvider = stateProvider;
        this.instructionProvider = instructionProvider;
    }

    @Override
    public IntegratorEngine get() {
        // The argument order must match newInstance, where the Deployment arrives as
        // resourceManager. A provider that throws stops the build before the engine constructor
        // runs.
        return newInstance(contextProvider.get(), engineHelperProvider.get(), deploymentProvider.get(), sourceProvider.get(), stateProvider.get(), instructionProvider.get());
    }

    public static IntegratorEngineFactory create(Provider<Context> contextProvider, Provider<Engine> engineHelperProvider, Provider<Deployment> deploymentProvider, Provider<UsageStatsManagerBase> sourceProvider, Provider<StorageStatsManagerBase> stateProvider, Provider<InstructionProgressStore> instructionProvider) {
        return new IntegratorEngineFactory(contextProvider, engineHelperProvider, deploymentProvider, sourceProvider, stateProvider, instructionProvider);
    }

    public static IntegratorEngine newInstance(Context context, Engine engineHelper, Deployment resourceManager, UsageStatsManagerBase usageStatsManager, StorageStatsManagerBase storageStatsManager, InstructionProgressStore instructionProgress) {
        return new IntegratorEngine(context, engineHelper, resourceManager, usageStatsManager, storageStatsManager, instructionProgress);
    }
}
