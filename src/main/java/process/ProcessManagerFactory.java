package process;

/**
 * Stateless factory of ProcessManager; getInstance() returns the shared factory.
 */
public final class ProcessManagerFactory implements b3.f_2<ProcessManager> {

  @Override
  public ProcessManager get() {
    // Each get() builds a new ProcessManager, and none is cached.
    return newInstance();
  }

  public static ProcessManagerFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ProcessManager newInstance() {
    return new ProcessManager();
  }

  private static final class InstanceHolder {
    /**
     * Created once, when the first getInstance() call loads this holder class.
     */
    private static final ProcessManagerFactory INSTANCE = new ProcessManagerFactory();
  }
}
