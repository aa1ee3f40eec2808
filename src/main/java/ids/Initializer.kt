package ids

import androidx.lifecycle.ViewModel

/**
 * viewModelClass must equal the requested class exactly for ViewModelFactory to pick this.
 */
class Initializer<T : ViewModel>(val viewModelClass: Class<T>, val initializer: ViewModelExtras.() -> T)
