/*
 * Wraps an OutputSupplier so each stream it opens passes through the transform before being
 * returned.
 */
package app.cache

import app.io.OutputSupplier
import java.io.OutputStream

class TransformedOutput(
    private val source: OutputSupplier,
    private val transformer: IoTransform<OutputStream>): OutputSupplier {
  override fun openForWrite(): OutputStream = transformer.transform(source.openForWrite())
}
