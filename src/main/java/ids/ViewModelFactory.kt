/*
 * Builds ViewModels by finding the initializer registered for the requested class and running its
 * lambda with the supplied CreationExtras.
 */
package ids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(vararg initializers: Initializer<*>): ViewModelProvider.Factory {

    private val initializers: Array<out Initializer<*>> = initializers

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        // The loop does not stop at a match, so every matching initializer runs and the last one
        // registered wins. Matching uses class equality, so a subclass or superclass never
        // matches.
        for(initializer in initializers) {
            if(initializer.viewModelClass == modelClass) {
                viewModel = initializer.initializer(extras) as T
            }
        }
        // With no match, including when the factory has no initializers, creation fails with
        // IllegalArgumentException naming the class.
        return viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

}
