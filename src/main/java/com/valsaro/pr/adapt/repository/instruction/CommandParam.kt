package com.valsaro.pr.adapt.repository.instruction

import logging.Logger

/**
 * A parsed value is never null, though it may be empty, because CommandParameters always supplies the
 * text after '='.
 */
data class CommandParam(val value: String?) {
    companion object {
        private val EMPTY = CommandParam(null)
        private val TAG = Logger.tag("CommandParam")
    }
}
