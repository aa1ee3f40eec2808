package logs

/**
 * LogManager names the log repository logs.Repository.
 */
typealias Repository = app.repository.log.Repository
