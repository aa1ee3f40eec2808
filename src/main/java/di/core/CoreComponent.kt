package di.core

/** The service layer's name of the platform dependencies. */
typealias CoreComponent = platform.PlatformDependencies
