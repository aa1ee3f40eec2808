package repository

import okhttp3.MediaType

/** True for a JSON body ("application/json"). */
val MediaType.isJson: Boolean
    get() = subtype.equals("json", ignoreCase = true)
