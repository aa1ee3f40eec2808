/*
 * Wraps an InputSupplier so each stream it opens passes through the transform before being
 * returned.
 */
package app.cache

import app.io.InputSupplier
import java.io.InputStream

class TransformedInput(
    private val source: InputSupplier,
    private val transformer: IoTransform<InputStream>): InputSupplier {
  override fun openForRead(): InputStream = transformer.transform(source.openForRead())
}
