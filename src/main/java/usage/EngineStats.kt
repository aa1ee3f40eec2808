package usage

/** The storage-stats provider's name of a package's storage sizes. */
typealias EngineStats = app.usage.Engine
