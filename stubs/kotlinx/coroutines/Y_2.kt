// Stands in for kotlinx.coroutines.Dispatchers under its shrunk name Y_2 (a = Default, b = IO).
package kotlinx.coroutines

object Y_2 {
    fun a(): CoroutineDispatcher = Dispatchers.Default

    fun b(): CoroutineDispatcher = Dispatchers.IO
}
