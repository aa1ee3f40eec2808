/*
 * Pairs a ViewModel class with a lambda that builds it from CreationExtras; ViewModelFactory
 * matches on the class.
 */
package ids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

class Initializer<T : ViewModel>(val viewModelClass: Class<T>, val initializer: CreationExtras.() -> T)
