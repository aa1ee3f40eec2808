/*
 * Collects class-to-lambda pairs and turns them into a ViewModelFactory. Because build copies the
 * current list, later additions leave already-built factories unchanged.
 */
package ids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val initializers = ArrayList<Initializer<*>>()

    /**
     * Duplicate classes are all kept; the resulting factory uses whichever was added last.
     */
    fun <T: ViewModel> addInitializer(clazz: KClass<T>, initializer: (extras: CreationExtras) -> T) {
        @Suppress("UNCHECKED_CAST")
        initializers.add(Initializer(clazz.java, initializer) as Initializer<*>)
    }

    fun build(): ViewModelProvider.Factory = ViewModelFactory(*initializers.toTypedArray())

}
