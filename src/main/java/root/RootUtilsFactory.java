/*
 * Dagger factory for RootUtils, whose constructor is package-private, so only code in this
 * package, such as this class, can call it. get resolves all five providers in constructor order
 * and passes them to createRootUtils. That method builds a new RootUtils on every call, so
 * repeated get calls never share an instance.
 */
package root;

import android.content.Context;

import process.ProcessManager;

import dagger.internal.Factory;

import bluetoothservice.ShShell;
import bluetoothservice.SuShell;

import io.streams.FileSystem;

import javax.inject.Provider;

public final class RootUtilsFactory implements Factory<RootUtils> {
    /**
     * Providers are stored unresolved and none is read until get, so building the factory does not
     * touch the context, file system, environment or shells.
     */
    private final Provider<Context> contextProvider;
    private final Provider<FileSystem> fileUtilsProvider;
    private final Provider<ProcessManager> environmentProvider;
    private final Provider<ShShell> commandRunnerProvider;
    private final Provider<SuShell> rootShellProvider;

    public RootUtilsFactory(final Provider<Context> contextProvider,
                            final Provider<FileSystem> fileUtilsProvider,
                            final Provider<ProcessManager> environmentProvider,
                            final Provider<ShShell> commandRunnerProvider,
                            final Provider<SuShell> rootShellProvider) {
        this.contextProvider = contextProvider;
        this.fileUtilsProvider = fileUtilsProvider;
        this.environmentProvider = environmentProvider;
        this.commandRunnerProvider = commandRunnerProvider;
        this.rootShellProvider = rootShellProvider;
    }

    public static RootUtilsFactory create(final Provider<Context> contextProvider,
                                          final Provider<FileSystem> fileUtilsProvider,
                                          final Provider<ProcessManager> environmentProvider,
                                          final Provider<ShShell> commandRunnerProvider,
                                          final Provider<SuShell> rootShellProvider) {
        return new RootUtilsFactory(contextProvider,
                fileUtilsProvider,
                environmentProvider,
                commandRunnerProvider,
                rootShellProvider);
    }

    /**
     * Static path for callers that already hold the dependencies; it does no null checks and
     * passes each argument straight to the constructor.
     */
    public static RootUtils createRootUtils(final Context context,
                                            final FileSystem fileUtils,
                                            final ProcessManager environment,
                                            final ShShell commandRunner,
                                            final SuShell rootShell) {
        return new RootUtils(context,
                fileUtils,
                environment,
                commandRunner,
                rootShell);
    }

    @Override
    public RootUtils get() {
        // Each provider is asked once per get, in parameter order, so whether the shells and file
        // system are shared depends on how those providers scope them.
        return createRootUtils(contextProvider.get(),
                fileUtilsProvider.get(),
                environmentProvider.get(),
                commandRunnerProvider.get(),
                rootShellProvider.get());
    }
}
