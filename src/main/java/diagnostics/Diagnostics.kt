package diagnostics

import androidx.work.ListenableWorker
import androidx.work.workDataOf

/**
 * Stores a diagnostic value in the running worker's progress data, where WorkManager's observers of this work read it.
 */
fun ListenableWorker.putDiagnosticValue(key: String, value: String) {
    // Replaces the whole progress data, so a value from an earlier call is dropped.
    setProgressAsync(workDataOf(key to value))
}
