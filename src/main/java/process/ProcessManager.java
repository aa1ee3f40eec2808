package process;

import android.os.Process;

/**
 * The running process and its environment: environment variables and killing a process.
 */
public class ProcessManager {

    /** The value of the environment variable, or null when it is not set. */
    public String getVariable(String name) {
        return System.getenv(name);
    }

    /** Kills the process with the given pid. */
    public void kill(int pid) {
        // The kernel limits which pids may be killed, typically to processes of the same uid.
        Process.killProcess(pid);
    }
}
