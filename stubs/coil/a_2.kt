// Stands in for coil.Coil under its shrunk name a_2 (a = imageLoader).
package coil

import android.content.Context

object a_2 {
    fun a(context: Context): ImageLoader = Coil.imageLoader(context)
}
