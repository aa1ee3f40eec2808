package logging

/**
 * Another name of the Logger facade.
 */
typealias Log = Logger
