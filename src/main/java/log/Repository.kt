package log

/**
 * Repositories and RepositoriesFactory name the log repository log.Repository.
 */
typealias Repository = app.repository.log.Repository
