package com.valsaro.pr.adapt.api.command

/**
 * Other names the code gives the command wrapper interface; all of them are [Command2].
 */
typealias ApiCommand = Command2

/**
 * Aliases only, not new types: a value under any of these names is a Command2.
 */
typealias WrappedCommand = Command2

typealias BaseCommand = Command2
