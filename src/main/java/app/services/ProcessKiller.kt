/*
 * Asks the process manager to kill the current process by its own pid.
 */
package app.services

import android.os.Process
import process.ProcessManager

open class ProcessKiller(private val system: ProcessManager) {

    open fun killProcess() {
        system.kill(Process.myPid())
    }

}
