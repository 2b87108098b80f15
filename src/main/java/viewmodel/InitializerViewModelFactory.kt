/*
 * Builds ViewModels from a fixed list of class-to-lambda pairs, and only through the create
 * overload that receives CreationExtras, which it passes to the matching lambda.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(vararg initializers: ViewModelInitializer<*>) :
    ViewModelProvider.Factory {

    private val initializers = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>) : T {

        // The overload without extras always throws, so callers must supply CreationExtras.
        throw UnsupportedOperationException("Factory.create(String) is unsupported." +
            "  This Factory requires `CreationExtras` to be passed" +
            " into `create` method.")
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // The loop does not stop at a match, so with two initializers for one class the last one
        // wins; classes are compared exactly, so a subclass does not match.
        for (initializer in initializers){
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer(extras)
            }
        }
        return viewModel as? T ?: throw IllegalArgumentException("No initializer set for given class "+ modelClass.name)
    }

}
