/*
 * Process-wide holder for the root graph and the injector. init stores a Components wrapper once,
 * and any later init call is ignored even if it passes a different factory or context. Neither
 * graph is built by init: each is created on first access. Reading any getter before init throws
 * IllegalStateException.
 */
package app.di5

import android.content.Context

object ComponentHolder {

    private var components: ComponentHolder.Components? = null

    @JvmStatic
    @get:JvmName("rootGraph")
    val rootComponent: AppGraph
        get() = requireComponents().rootComponent

    @JvmStatic
    @get:JvmName("injector")
    val appComponent: Injector
        get() = requireComponents().appComponent

    /*
     * The same two components under the names their callers use.
     */
    @JvmStatic
    val component: Injector
        get() = appComponent

    @JvmStatic
    fun component(): Injector = appComponent

    @JvmStatic
    fun get(): Injector = appComponent

    @JvmStatic
    fun appComponent(): Injector = appComponent

    @JvmStatic
    fun getAppComponent(): Injector = appComponent

    @JvmStatic
    fun getRootComponent(): AppGraph = rootComponent

    private fun requireComponents(): ComponentHolder.Components =
        components ?: throw IllegalStateException("Components not initialized")

    /**
     * The context and factory are only captured here, and the factory is not called until a graph
     * is first read.
     */
    fun init(context: Context, factory: ComponentFactory = ComponentFactory()) {
        if (components == null) {
            components = Components(factory, context)
        }
    }

    private class Components(factory: ComponentFactory, context: Context) {
        /**
         * Kotlin's default lazy is synchronized, so the graph is built at most once. If the
         * factory throws, the lazy stays unset and the next access tries again.
         */
        private val rootComponentLazy = lazy { factory.createRootComponent(context) }
        /**
         * rootComponent here is this wrapper's own property, so the first read of appComponent
         * builds the root graph first.
         */
        private val appComponentLazy = lazy { factory.createAppComponent(rootComponent) }

        val rootComponent: AppGraph
            get() = rootComponentLazy.value

        val appComponent: Injector
            get() = appComponentLazy.value
    }
}
