package activity.contract

import android.content.Context
import android.content.Intent

/**
 * An [ActivityResultContract] describes how to build the [Intent] for an input of type [I]
 * and how to turn the returned result into an output of type [O].
 */
abstract class ActivityResultContract<I, O> {
    /**
     * Create an Intent to be used in startActivityForResult()
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert the [resultCode] and [intent] returned in [Activity.onActivityResult]
     * and convert it to the output type [O].
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Returns a result that is available without launching an Activity, or null when there is none.
     */
    open fun getSynchronousResult(context: Context, input: I): Holder<O>? = null

    /**
     * Wrapper for a result value, such that null is able to be used as a return value
     * for [ActivityResultContract.getSynchronousResult].
     */
    class Holder<T>(val value: T)
}
