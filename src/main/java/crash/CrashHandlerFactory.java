/*
 * Dagger-style factory for CrashHandler. The ProcessKiller provider is held and queried on each
 * get() call.
 */
package crash;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.services.ProcessKiller;

@SuppressWarnings({"OverridableMethods", "DoNotAllOverride", "CallToStatementMethodBody"})
public final class CrashHandlerFactory implements Factory {

  private final Provider<ProcessKiller> processKillerProvider;

  public CrashHandlerFactory(Provider<ProcessKiller> processKillerProvider) {
    this.processKillerProvider = processKillerProvider;
  }

  @Override
  public CrashHandler get() {
    // Each call builds a new CrashHandler, so listeners added to one instance are absent from the
    // others.
    return newInstance(processKillerProvider.get());
  }

  public static CrashHandlerFactory create(Provider<ProcessKiller> processKillerProvider) {
    return new CrashHandlerFactory(processKillerProvider);
  }

  // Static construction path, usable without creating a factory.
  public static CrashHandler newInstance(ProcessKiller processKiller) {
    return new CrashHandler(processKiller);
  }
}
