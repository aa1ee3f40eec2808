package activity.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] to start activities that wish to return results to the caller.
 */
internal class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    /**
     * The input Intent is launched unchanged, so the caller builds the whole request itself.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input

    /**
     * Both values are wrapped as given; a null intent stays null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)

    companion object
}
