/*
 * Builds a two-level Dagger graph. createRootComponent gathers the core, app-service, session and
 * manager components and passes them, with a new AppModule, to the generated AppComponent builder.
 * createAppComponent layers ProcessingProvider over that root graph to produce the Injector. Both
 * methods are open, so a subclass can supply different graphs.
 */
package app.di5

import android.content.Context
import di.core.CoreComponent
import app.rx.extras.SharedInstanceHolder
import app.provider.ManagerHolder
import app.provider2.ServiceModule
import app.services.AppServices
import session.SessionComponent

open class ComponentFactory {
    open fun createRootComponent(context: Context): AppGraph {
        val coreComponent: CoreComponent = ServiceModule.create()
        val appComponent = AppServices.getClient(context, coreComponent)
        // The session component is obtained from the core and app components, and the manager then
        // takes all three, so these calls must stay in this order.
        val sessionComponent: SessionComponent =
            SharedInstanceHolder.getOrCreate(coreComponent, appComponent)
        val manager = ManagerHolder.getOrCreateManager(
            coreComponent,
            appComponent,
            sessionComponent
        )

        // A new AppModule is created on every call, so each root graph carries its own AppConfig
        // instance.
        return DaggerAppComponent.builder()
            .appModule(AppModule())
            .coreComponent(coreComponent)
            .appComponent(appComponent)
            .manager(manager)
            .sessionComponent(sessionComponent)
            .build()
    }

    open fun createAppComponent(rootComponent: AppGraph): Injector =
        AdaptComponent.builder()
            .appGraph(rootComponent)
            .processingProvider(ProcessingProvider())
            .build()
}
