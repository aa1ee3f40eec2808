package com.valsaro.pr.adapt.async

import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import logging.Logger

/**
 * Executes asynchronous tasks in the background.
 * The task may supersede or be superseded by another execution based on [AsyncJob.supersedes] and [AsyncJob.priority].
 *
 * @param dispatcher the [CoroutineDispatcher] that processes the [AsyncJob]s.
 */
class BackgroundExecutor<T : AsyncJob>(dispatcher: CoroutineDispatcher) {

  private companion object {

    private val TAG = Logger.tag("BackgroundExecutor")

  }

  /**
   * SupervisorJob keeps one failed task from cancelling the other tasks in this scope.
   */
  private val scope = CoroutineScope(SupervisorJob() + dispatcher + ExceptionHandler())
  private val queueState = MutableStateFlow(ProcessingQueue<T>())

  /**
   * Enqueue a new asynchronous operation.
   * @param task the executed task.
   * @param processingBlock the operation executed once the task becomes active.
   * @return [Deferred] asynchronous operation to observe/await for asynchronous result.
   */
  fun <R> enqueue(task: T, processingBlock: suspend () -> R): Deferred<R> {

    Logger.debug(TAG, "Enqueuing '$task'")
    // update retries its lambda on contention, and addTask is pure, so a retry is harmless. The
    // task is queued before async starts, so the first check already sees it.
    queueState.update {
      it.addTask(task)
    }

    val result = scope.async {

      // Suspends until the id is in the active set. The current value is checked first, so a task
      // that is already active starts at once.
      queueState.first {
        it.isActive(task.id)
      }

      Logger.debug(TAG, "Processing '$task")
      processingBlock()
    }

    // This runs on success, failure and cancellation, including cancellation while the task is
    // still waiting. Removing the task rebuilds the queue and may activate tasks that are waiting.
    result.invokeOnCompletion {
      Logger.debug(TAG, "Completed '$task")
      queueState.update { it.removeTask(task) }
    }

    return result
  }

  /**
   * Processing queue that keeps track of running [tasks] and [active] ones within them.
   * Defines a set of running tasks in the supplied queue of [tasks].
   * A candidate task is deemed to be active if it supersedes all the tasks accepted as active before it.
   * [ProcessingQueue] is immutable; new queue instances are created only when [tasks] queue is modified.
   */
  private class ProcessingQueue<T : AsyncJob>(private val active: Set<UUID> = emptySet(), private val tasks: List<T> = emptyList()) {

    /**
     * Check if a task is in active state.
     * @param uuid the id of the task to to check if it is active.
     * @return "true" if the task with the provided id is active.
     */
    fun isActive(uuid: UUID) =
      active.contains(uuid)

    /**
     * Add new task to the queue and return the new state of the queue with updated active/tasks queues.
     * @param task the new task to be added to queue.
     * @return new queue state with updated active/tasks queues.
     */
    fun addTask(task: T) =
      rebuild(tasks + task)

    /**
     * Remove the task from queue and return the new state of the queue with updated active/tasks queues.
     * @param task task to be removed from queue.
     * @return new queue state with updated active/tasks queues.
     */
    fun removeTask(task: T) =
      rebuild(tasks - task)

    /**
     * Rebuild the queue state for the new tasks queue.
     * The new active queue is calculated based on the new queue of tasks.
     * Tasks with the lowest priority number become candidates if it matches the priority of the first running task
     * (or if no task is running); the running tasks are candidates as well.
     * A candidate enters active state if it supersedes all the candidates accepted before it.
     * @param tasks new supplied queue of tasks.
     * @return new queue state with updated active/tasks queues.
     */
    private fun rebuild(tasks: List<T>): ProcessingQueue<T> {
      // Check for the running tasks
      val running = tasks.filter { it.id in active }
      // Find the lowest priority number
      val lowest = tasks.mapNotNull { it.priority }.minOrNull()
      // Priority of the first running task, or the lowest one if none is running
      val priority = if (running.isNotEmpty()) running.first().priority else lowest
      // Tasks with that priority when it is the lowest one, followed by the running tasks
      val requested = tasks.asSequence().filter { it.priority == priority && priority == lowest } + running

      // The pass is greedy and depends on order. A candidate is accepted only if it supersedes
      // every candidate accepted before it. The first candidate is always accepted.
      val newActive = mutableListOf<T>()
      requested.forEach { candidate ->
        val neededToBeSuperseded = newActive.any { current ->
          !candidate.supersedes(current)
        }

        if (!neededToBeSuperseded) {
          newActive += candidate
        }
      }

      // Example: priorities [1, 2, 1] with nothing running give lowest = 1, so only the two 1s are
      // candidates. If a priority-2 task is running, only running tasks qualify until it finishes.
      // If no task has a priority, all tasks are candidates.
      val active = newActive.map { it.id }.toSet()
      return ProcessingQueue(active, tasks)
    }

    /**
     * Equality by value lets the StateFlow skip emitting when a rebuild gives the same active set
     * and task list.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ProcessingQueue<*>) return false
      if (active != other.active) return false
      if (tasks != other.tasks) return false
      return true
    }

    override fun hashCode(): Int {
      var result = active.hashCode()
      result = 31 * result + tasks.hashCode()
      return result
    }

    override fun toString() =
      "ProcessingQueue(active=$active, tasks=$tasks)"

  }

  private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Logger.info(TAG, exception)
    }

  }

}
