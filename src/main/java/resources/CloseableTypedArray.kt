package resources

import android.content.res.TypedArray
import java.io.Closeable

/**
 * Lets a [TypedArray] be used with `use`, recycling it on close (TypedArray is AutoCloseable only
 * from API 31).
 */
class CloseableTypedArray(val typedArray: TypedArray) : Closeable {

    /**
     * A TypedArray must not be read after recycle(), so nothing may touch it after use ends.
     */
    override fun close() {
        typedArray.recycle()
    }
}

fun TypedArray.asCloseable(): CloseableTypedArray = CloseableTypedArray(this)
