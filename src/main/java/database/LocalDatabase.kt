package database

/** The service layer's name of the brightness settings. */
typealias LocalDatabase = display.LocalDatabase

/**
 * Internal, so only this module can name the implementation by this alias.
 */
internal typealias LocalDatabaseImpl = display.LocalDatabaseImpl
