package app.android.permission

import android.content.Context

/**
 * The same check as context.hasAccess(permission), for callers that pass the context.
 */
fun hasAccess(context: Context, permission: String) = context.hasAccess(permission)
