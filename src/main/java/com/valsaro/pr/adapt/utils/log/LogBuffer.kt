package com.valsaro.pr.adapt.utils.log

import logging.LogSink

class LogBuffer(private val max: Long) : LogSink() {

    private val buffer = mutableListOf<String>()
    private var used = 0L

    @Synchronized
    override fun write(line: String) {
        buffer += line
        used += line.length
        // Drop the oldest lines until the buffer fits its limit again
        while (used > max && buffer.isNotEmpty()) {
            used -= buffer.removeFirst().length
        }
    }

    @Synchronized
    fun content(): String {
        return buffer.joinToString(System.lineSeparator())
    }
}
