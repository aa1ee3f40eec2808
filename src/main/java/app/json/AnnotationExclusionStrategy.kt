/*
 * Gson exclusion strategy that skips each field carrying the given annotation and never skips a
 * whole class. GsonProvider registers one per annotation and direction.
 */
package app.json

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class AnnotationExclusionStrategy<T: Annotation>(private val annotationClass: Class<T>) : ExclusionStrategy {

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }

    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.getAnnotation(annotationClass) != null
    }

}
