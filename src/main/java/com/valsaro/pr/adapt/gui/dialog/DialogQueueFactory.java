/*
 * Builds a DialogQueue from four injected dependencies. The constructor or create stores their
 * providers, and each get call resolves all four in order and passes them to newInstance, so every
 * call produces a new queue.
 */
package com.valsaro.pr.adapt.gui.dialog;

import android.content.Context;

import action.ActionDispatcher;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.instruction.ProcessingManager;
import com.valsaro.pr.adapt.utils.DeviceState;

import javax.inject.Provider;

public final class DialogQueueFactory implements Factory {
    private final Provider<Context> contextProvider;

    /**
     * Field names don't match their types: utilsProvider yields the DeviceState, optionsProvider
     * the ActionDispatcher and instructionProvider the ProcessingManager.
     */
    private final Provider<DeviceState> utilsProvider;

    private final Provider<ActionDispatcher> optionsProvider;

    private final Provider<ProcessingManager> instructionProvider;

    public DialogQueueFactory(Provider<Context> contextProvider, Provider<DeviceState> utilsProvider, Provider<ActionDispatcher> optionsProvider, Provider<ProcessingManager> instructionProvider) {
        this.contextProvider = contextProvider;
        this.utilsProvider = utilsProvider;
        this.optionsProvider = optionsProvider;
        this.instructionProvider = instructionProvider;
    }

    @Override
    public DialogQueue get() {
        // The argument order must follow newInstance: context, device state, dispatcher,
        // processing manager. Because all four types differ, a swap fails to compile.
        return newInstance(contextProvider.get(), utilsProvider.get(), optionsProvider.get(), instructionProvider.get());
    }

    public static DialogQueueFactory create(Provider<Context> contextProvider, Provider<DeviceState> utilsProvider, Provider<ActionDispatcher> optionsProvider, Provider<ProcessingManager> instructionProvider) {
        return new DialogQueueFactory(contextProvider, utilsProvider, optionsProvider, instructionProvider);
    }

    public static DialogQueue newInstance(Context context, DeviceState deviceState, ActionDispatcher instructionOptions, ProcessingManager instructionManager) {
        return new DialogQueue(context, deviceState, instructionOptions, instructionManager);
    }
}
