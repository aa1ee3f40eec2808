/*
 * Shows queued dialogs one at a time and turns each one's outcome into an AsyncResult.
 * enqueueDialog stores the DialogData by id and pushes it into a subject that the init block
 * drains with concatMapSingle, so the next dialog starts only after displayAndWait for the current
 * one emits. displayAndWait launches DialogActivity, then waits on resultSubject for the first
 * result carrying that dialog's id. That result comes either from reportResult or from a lifecycle
 * timeout armed by observeLifecycle. handleDialogResult then drops the dialog and its observer
 * from the shared maps and passes the dialog to DialogActionHandler.
 */
package com.valsaro.pr.adapt.gui.dialog

import action.ActionDispatcher
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.api.ReturnCode
import app.async.result.AsyncResult
import com.valsaro.pr.adapt.data.instruction.ProcessingManager
import com.valsaro.pr.adapt.utils.DeviceState
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.UnicastSubject
import logging.Logger
import app.util.date.DateFormatters
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class DialogQueue(
    private val context: Context,
    private val deviceState: DeviceState,
    actionProcessor: ActionDispatcher,
    processingManager: ProcessingManager
) {
    /**
     * Dialogs that are queued or showing, keyed by id; an entry leaves only when its result is
     * handled, so getDialog returns null and hasDialog returns false afterwards.
     */
    private val dialogs = mutableMapOf<String, DialogData>()
    /**
     * At most one lifecycle observer per dialog id; read and written under the instance lock by
     * observeLifecycle and handleDialogResult.
     */
    private val observers = mutableMapOf<String, DialogLifecycleObserver>()
    /**
     * A UnicastSubject accepts only one subscriber, which the init block provides.
     */
    private val dialogSubject = UnicastSubject.create<DialogData>()
    /**
     * Hot subject: a result reaches only the displayAndWait chains already subscribed when it is
     * emitted, and each chain keeps only results for its own id.
     */
    private val resultSubject = PublishSubject.create<AsyncResult>()
    private val handledResultSubject = PublishSubject.create<AsyncResult>()
    private val actionHandler = DialogActionHandler(actionProcessor, processingManager)

    /**
     * concatMapSingle subscribes to the next dialog's Single only after the previous one succeeds,
     * so this queue keeps at most one dialog waiting for a result.
     */
    init {
        dialogSubject
            .concatMapSingle(::displayAndWait)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe(DialogResultSubscriber())
    }

    /**
     * Enqueues the dialog to be displayed.
     */
    fun enqueueDialog(dialogData: DialogData) {
        // A blank id fails with IllegalArgumentException. Enqueuing an existing id replaces the
        // stored data, but both entries stay queued; whichever is handled second finds no data and
        // keeps its raw result.
        require(dialogData.id.isNotEmpty())
        Logger.debug(TAG, "Enqueuing dialog $dialogData")
        dialogs[dialogData.id] = dialogData
        dialogSubject.onNext(dialogData)
    }

    fun getDialog(id: String): DialogData? {
        return dialogs[id]
    }

    fun hasDialog(id: String): Boolean {
        return dialogs.containsKey(id)
    }

    /**
     * Enqueue dialog request result and inform dialog that result is available.
     */
    fun reportResult(id: String, buttonId: Int, position: Int, resultCode: ReturnCode) {
        Logger.info(TAG, "Result for Dialog '$id' result=$resultCode")
        // The source is derived from position through toActionSource; any value other than the
        // three DialogInterface button constants gives null.
        val source = toActionSource(position)
        val result = AsyncResult(id, buttonId, null, source, resultCode, null, DateFormatters.nowMillis())
        resultSubject.onNext(result)
    }

    /**
     * Arms a timeout only for a dialog that is still stored, and only once per id; later calls for
     * the same id and calls for unknown ids do nothing. Dialogs without required permissions time
     * out with DIALOG_NEUTRAL_HOME_ANSWER_SELECTED, those with permissions with
     * PERMISSION_REQUEST_IGNORED.
     */
    @Synchronized
    fun observeLifecycle(dialogId: String, lifecycle: Lifecycle) {
        val dialog = dialogs[dialogId]
        if (dialog != null && !observers.containsKey(dialogId)) {
            val code = if (!hasPermissions(dialog)) {
                ReturnCode.DIALOG_NEUTRAL_HOME_ANSWER_SELECTED
            } else {
                ReturnCode.PERMISSION_REQUEST_IGNORED
            }
            val timeoutAction = ActionData(type = 1, actionSource = ActionSource.DIALOG_BUTTON_HOME)
            val lifecycleObserver = DialogLifecycleObserver(lifecycle, dialogId, timeoutAction, code)
            observers[dialogId] = lifecycleObserver
            lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * Runs on the main thread, because the result chain observes there, and under the same lock as
     * observeLifecycle. Unregistering the observer first cancels any pending timeout runnable for
     * this id. Without stored data, the unprocessed result is returned instead.
     */
    @Synchronized
    private fun handleDialogResult(result: AsyncResult): AsyncResult {
        observers.remove(result.sourceId)?.unregister()
        val dialog = dialogs.remove(result.sourceId)
        return if (dialog != null) {
            val postAction = actionHandler.handleResult(dialog, result)
            handledResultSubject.onNext(postAction)
            postAction
        } else {
            Logger.warn(TAG, "Action handling failed, missing dialog data")
            result
        }
    }

    /**
     * True only when requiredPermissions is non-null and has at least one entry.
     */
    private fun hasPermissions(dialog: DialogData) = !dialog.requiredPermissions.isNullOrEmpty()
    private fun matchesDialogId(r: AsyncResult, dialog: DialogData) = r.sourceId == dialog.id

    /**
     * Timeout results use button id -1, put the same code in both code positions and take their
     * source from the timeout action.
     */
    private fun reportTimeout(dialogId: String, action: ActionData, code: ReturnCode) {
        Logger.info(TAG, "Timeout for Dialog '$dialogId'")
        resultSubject.onNext(
            AsyncResult(dialogId, -1, null, action.actionSource, code, code, DateFormatters.nowMillis())
        )
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY is set only for dialogs without required permissions.
     */
    private fun showDialog(dialog: DialogData) {
        DialogActivity.start(
            context,
            dialog.id,
            if (!hasPermissions(dialog)) Intent.FLAG_ACTIVITY_NO_HISTORY else 0
        )
        Logger.debug(TAG, "Dialog '${dialog.id}' successfully displayed")
    }

    private fun toActionSource(buttonId: Int): ActionSource? {
        return when (buttonId) {
            DialogInterface.BUTTON_POSITIVE -> ActionSource.DIALOG_BUTTON_POSITIVE
            DialogInterface.BUTTON_NEUTRAL -> ActionSource.DIALOG_BUTTON_NEUTRAL
            DialogInterface.BUTTON_NEGATIVE -> ActionSource.DIALOG_BUTTON_NEGATIVE
            else -> null
        }
    }

    /**
     * andThen subscribes to the result chain only after displayed completes, so the activity is
     * started first. Errors while matching or handling become a DIALOG_ACTION_FAILED result, so
     * the queue moves on; an exception thrown by showDialog is outside that fallback and reaches
     * DialogResultSubscriber.onError.
     */
    private fun displayAndWait(dialog: DialogData): Single<AsyncResult> {
        // Completing after dialog is shown.
        val displayed = Completable.fromAction { showDialog(dialog) }
        // Creating a receptacle for the result
        val result = resultSubject
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { Logger.info(TAG, "Dialog '${dialog.id}' action received") }
            // Filtering out unrelated entries
            .filter { matchesDialogId(it, dialog) }
            // Handling of the result
            .map(::handleDialogResult)
            // Handling of the error
            .doOnError { Logger.error(TAG, "Dialog '${dialog.id}' handling error=", it) }
            // Fallback result if error occurs
            .onErrorReturnItem(AsyncResult(dialog.id, -1, null, null, ReturnCode.DIALOG_ACTION_FAILED, null, DateFormatters.nowMillis()))
            // Singling out the first result
            .firstOrError()
        // Summarizing it all together
        return displayed
            .andThen(result)
            .doOnSuccess { Logger.debug(TAG, "Dialog '${dialog.id}' closed with action: $it") }
            .doOnSubscribe { Logger.debug(TAG, "Dialog '${dialog.id}' displaying for request: $dialog") }
    }

    /**
     * Logs the results of the processed dialogs.
     */
    private class DialogResultSubscriber : DisposableObserver<AsyncResult>() {
        override fun onNext(result: AsyncResult) {
            Logger.info(TAG, "Dialog done, result=$result")
        }

        override fun onComplete() {
            Logger.info(TAG, "Dialog processing complete")
        }

        /**
         * An error ends the subscription made in init, so dialogs enqueued afterwards are no
         * longer shown.
         */
        override fun onError(e: Throwable) {
            Logger.info(TAG, "Dialog result error", e)
        }
    }

    /**
     * Turns the dialog activity's lifecycle into a timeout: leaving the screen schedules a timeout
     * result TIMEOUT_MS later, and an ON_START before it fires cancels it.
     */
    private inner class DialogLifecycleObserver(
        private val registry: Lifecycle,
        private val dialogId: String,
        private val timeoutAction: ActionData,
        private val code: ReturnCode
    ) : LifecycleEventObserver {

        private val timeoutRunnable = Runnable { dispatchTimeout() }

        /**
         * The observer detaches before reporting so that no later event can re-arm it; the
         * reported result then flows through displayAndWait like a button press.
         */
        private fun dispatchTimeout() {
            registry.removeObserver(this)
            reportTimeout(dialogId, timeoutAction, code)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Once the dialog's result is handled its data is gone, so the observer detaches on
            // its next event.
            if (!dialogs.containsKey(dialogId)) {
                unregister()
                return
            }
            when (event) {
                Lifecycle.Event.ON_START -> {
                    Logger.verbose(TAG, "Dialog '$dialogId' resumed")
                    MAIN_HANDLER.removeCallbacks(timeoutRunnable)
                    return
                }
                Lifecycle.Event.ON_STOP -> {
                    // A stop while the device reports non-interactive arms nothing; only an
                    // interactive stop or a destroy does. Example: an interactive stop at t=0 with
                    // no following ON_START reports the timeout at t=5000 ms.
                    if (deviceState.isInteractive2) {
                        Logger.verbose(TAG, "Dialog '$dialogId' stopped, observing lifecycle...")
                    } else {
                        return
                    }
                }
                Lifecycle.Event.ON_DESTROY -> Logger.verbose(TAG, "Dialog '$dialogId' destroyed, observing lifecycle...")
                else -> return
            }
            MAIN_HANDLER.postDelayed(timeoutRunnable, TIMEOUT_MS)
        }

        fun unregister() {
            registry.removeObserver(this)
            MAIN_HANDLER.removeCallbacks(timeoutRunnable)
        }
    }

    companion object {
        private val TAG = Logger.tag("DialogQueue")
        /**
         * 5 seconds, that is 5000 ms.
         */
        private val TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5)
        /**
         * Timeout runnables are posted to and removed from the main looper, the same thread on
         * which results are handled.
         */
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())
    }
}
