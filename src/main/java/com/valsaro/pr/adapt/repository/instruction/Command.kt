/*
 * Immutable record of one command: its identity, an optional dependency on another command, its
 * schedule, parameters and outcome, with boolean views derived from status.
 */
package com.valsaro.pr.adapt.repository.instruction

import androidx.annotation.Keep
import java.util.Date

@Keep
data class Command(
  val id: Int,
  val name: String,
  val identifier: String? = null,
  val dependencyId: Int? = null,
  val dependencyType: DependencyType? = null,
  val dependencyValue: Any? = null,
  val ignoreFailure: Boolean = false,
  val status: CommandStatus = CommandStatus.NEW,
  val runAt: Date? = null,
  val timestamp: Date? = null,
  val integratorExtras: String? = null,
  val parameters: CommandParameters = CommandParameters(),
  val result: String? = null,
  val resultData: Any? = null,
  val stacktrace: String? = null,
) {
  /**
   * Recomputed from status on each read, so a copy with a new status updates every flag below.
   */
  val isBlocked
    get() = status == CommandStatus.NOT_EXECUTED_YET

  /**
   * Uses CommandStatus's own completion rule, unlike isSuccess, which matches COMPLETED only.
   */
  val isCompleted
    get() = status.isCompleted

  val isDependencyFailed
    get() = status == CommandStatus.DEPENDENCY_FAILED

  val isFailed
    get() = status == CommandStatus.FAILED

  val isSuccess
    get() = status == CommandStatus.COMPLETED
}
