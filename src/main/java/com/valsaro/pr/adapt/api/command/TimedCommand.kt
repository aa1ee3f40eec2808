package com.valsaro.pr.adapt.api.command

import com.valsaro.pr.adapt.repository.instruction.Command

/**
 * A command that reports about apps over a time window: the window's length ("duration", in
 * milliseconds) and optional start ("start_time", epoch milliseconds), and the package it is
 * about (the identifier; "all" for every package). A present, non-numeric value throws
 * NumberFormatException when read.
 */
abstract class TimedCommand(command: Command) : Command2 {
    /**
     * In milliseconds; toLong allows values beyond the Int range.
     */
    val duration: Long?
        get() = parameters.getString("duration")?.toLong()

    val startTime: Long?
        get() = parameters.getString("start_time")?.toLong()

    val packageName: String?
        get() = identifier

    /**
     * Returns the identifier as well, so "all" arrives unexpanded. Subclasses may override it.
     */
    open val packages: String?
        get() = identifier
}
