package app.services;

import javax.inject.Provider;

import process.ProcessManager;

import dagger.internal.Factory;

/**
 * Every get() builds a new ProcessKiller over the ProcessManager its provider gives.
 */
public final class ConfigWrapperProvider implements Factory<ProcessKiller> {
    private final Provider<ProcessManager> processManagerProvider;

    public ConfigWrapperProvider(Provider<ProcessManager> processManagerProvider) {
        this.processManagerProvider = processManagerProvider;
    }

    @Override
    public ProcessKiller get() {
        return newInstance(processManagerProvider.get());
    }

    public static ConfigWrapperProvider create(Provider<ProcessManager> processManagerProvider) {
        return new ConfigWrapperProvider(processManagerProvider);
    }

    public static ProcessKiller newInstance(ProcessManager processManager) {
        return new ProcessKiller(processManager);
    }
}
