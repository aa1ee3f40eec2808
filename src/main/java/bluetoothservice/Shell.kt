package bluetoothservice

import java.io.DataOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import logging.Logger

abstract class Shell(private val starter: ProcessStarter, private val shellCommand: String) {
    companion object {
        private val TAG = Logger.createTag("Shell")
        fun createDefault(): Shell {
            return ShShell(ProcessStarter())
        }
    }

    /**
     * Выполнить shell-команду.
     *
     * @param command Shell-команда для выполнения.
     * @param callback Колбек, вызываемый при выводе каждой отдельной строчки результата.
     * @param timeout Максимально допустимое время выполнения команды.
     * @param unit Единица измерения максимального времени выполнения команды.
     * @return Код возврата выполненной команды или код ошибки в случае затайм-аута.
     *
     * @throws IOException в случае ошибки запуска процесса.
     */
    @Throws(IOException::class)
    fun execute(command: ShellCommand, callback: ServiceCallback, timeout: Long = 0, unit: TimeUnit = TimeUnit.SECONDS ) : Int {
        Logger.log(TAG, "execute: $command")
        var process: Process
        val finished: Boolean
        val output = ArrayList<String>()
        var readError: IOException? = null
        try {
            // The shell binary is started, not the user command; that command reaches the shell
            // only through stdin.
            process = starter.start(shellCommand, command.redirectErrorStream)
            val stdout = process.inputStream
            val reader = Thread {
                try {
                    stdout?.bufferedReader()?.useLines { lines ->
                        lines.forEach { line -> output.add(line) }
                    }
                } catch (e: IOException) {
                    // Passed to the caller's thread, which rethrows it.
                    readError = e
                }
            }
            reader.isDaemon = true
            reader.start()
            writeCommands(process, command) // передаем параметры команды
            finished = waitForProcess(process, timeout, unit)
            if (finished) {
                reader.join()
                readError?.let { throw it }
            }
        } catch (e: IOException) {
            // Both failure kinds are rethrown as IOException so callers handle a single checked
            // type.
            throw IOException(e)
        } catch (e: InterruptedException) {
            // The interrupt flag is restored before rethrowing so code higher up can still see it.
            Thread.currentThread().interrupt()
            throw IOException(e)
        }
        if (!finished) {
            // Returned on timeout, well above the 0..255 range of shell exit codes; the process is
            // not destroyed here.
            return 65281
        }

        val exitValue = process.exitValue()
        // Output is collected while the process runs and passed to the callback after exit.
        output.forEach { line ->
            callback.onResult(exitValue, line)
        }
        return exitValue
    }

    /**
     * Записать заданную команду и все необходимые ей параметры в поток на ввод shell-процесса.
     */
    private fun writeCommands(process: Process, command: ShellCommand) {
        var stdin: DataOutputStream?
        stdin = DataOutputStream(process.outputStream)
        // Closing stdin after writing gives the shell end-of-input even if the trailing exit line
        // is not reached.
        stdin.use {
            if (command.exitOnError) {
                // With set -e the shell stops at the first failing command and returns its code.
                it.writeBytes("set -e;\n")
            }
            for (commandLine in command.commands) {
                it.writeBytes(commandLine)
            }
            // Ends the shell with the status of the last command run.
            it.writeBytes("exit \$?;\n")
            it.flush()
        }
    }

    private fun waitForExitPolling(
        process: Process,
        timeout: Long,
        unit: TimeUnit
    ): Boolean {
        var result = true
        val start = System.nanoTime()
        var remainingTime = unit.toNanos(timeout)

        while (true) {
            try {
                // exitValue throws while the process is still running; returning normally means it
                // has finished.
                process.exitValue()
                break
            } catch (ex: IllegalThreadStateException) {
                // noop
            }

            // process is still alive
            Thread.sleep(Math.min(TimeUnit.NANOSECONDS.toMillis(remainingTime) + 1, 100))
            val nanoSinceStart = System.nanoTime() - start
            remainingTime = unit.toNanos(timeout) - nanoSinceStart
            if (remainingTime <= 0) {
                result = false
                break
            }
        }
        return result
    }

    private fun waitForProcess(
        process: Process,
        timeout: Long,
        unit: TimeUnit
    ): Boolean {
        // A zero timeout means wait without limit, which is the default in execute.
        return if (timeout == 0L) {
            process.waitFor()
            true
        } else {
            waitForExitPolling(
                process,
                timeout,
                unit
            )
        }
    }
}
