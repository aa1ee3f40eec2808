package process;

import dagger.internal.Factory;

/**
 * Stateless factory of ProcessManager; getInstance() returns the shared factory.
 */
public final class ProcessManagerFactory implements Factory<ProcessManager> {

  @Override
  public ProcessManager get() {
    return newInstance();
  }

  public static ProcessManagerFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ProcessManager newInstance() {
    return new ProcessManager();
  }

  private static final class InstanceHolder {
    private static final ProcessManagerFactory INSTANCE = new ProcessManagerFactory();
  }
}
