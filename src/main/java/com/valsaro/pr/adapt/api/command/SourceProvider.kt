package com.valsaro.pr.adapt.api.command

/**
 * A command that installs from a remote archive: the identifier is the archive's URL.
 */
interface SourceProvider : Command2 {
    /**
     * Another name for identifier; null when the command has none.
     */
    val archiveUrl: String?
        get() = identifier
}
