package bluetoothservice

import java.io.IOException
import java.util.concurrent.TimeUnit

class ShellCommand private constructor(
    private val shell: Shell,
    @JvmField val commands: List<String>,
    val redirectErrorStream: Boolean,
    val exitOnError: Boolean
) {
    companion object {
        @JvmStatic
        fun newBuilder(shell: Shell) = CommandStarter(shell)
    }

    /**
     * Класс, предназначенный для установки исходной shell-команды, подлежащей выполнению (например,
     * `date -s "today 09:00"`).
     */
    class CommandStarter internal constructor(private val shell: Shell) {
        /**
         * Создать [Builder] указанной команды с заданием аргументов.
         *
         * @param command Исполняемая файловая команда (например, `ls`, `/system/bin/ps` или
         * `/data/bin/busybox`).
         * @param arguments Аргументы указанной платформенной команды.
         */
        fun command(command: String, vararg arguments: String): Builder {
            // Blank arguments are still joined with spaces; trim removes only the leading and
            // trailing ones.
            require(command.isNotEmpty()) { "command cannot be empty" }
            return Builder(
                shell,
                (listOf(command) + arguments).joinToString(" ").trim() + ";\n"
            )
        }

        /** The command and its arguments in one list, as [command] takes them. */
        fun addArgs(vararg commandAndArguments: String): Builder =
            command(commandAndArguments.first(), *commandAndArguments.copyOfRange(1, commandAndArguments.size))
    }

    /**
     * Класс, предназначенный для задания аргументов, флагов и многострочной shell-логики уже существующей
     * платформенной команды.
     */
    class Builder internal constructor(private val shell: Shell, command: String) {
        private val commands = mutableListOf(command)
        /**
         * Standard error is merged into the output by default; redirectErrorStream changes it.
         */
        private var redirectErrorStreamFlag = true
        private var exitOnErrorFlag = false

        fun redirectErrorStream(redirect: Boolean): Builder {
            redirectErrorStreamFlag = redirect
            return this
        }

        fun setExitOnError(exitOnError: Boolean): Builder {
            exitOnErrorFlag = exitOnError
            return this
        }

        /**
         * Задать дополнительные флаги/аргументы исходной команды (например, `{"rm", "-f", "new 1"}`).
         * Исходные данные будут разделены пробелами. Чтобы предотвратить это, следует многократно
         * вызывать [ShellCommand.Builder.addCommand].
         */
        fun addCommand(vararg command: String): Builder {
            require(command.isNotEmpty()) { "at least one command must be specified" }
            // All arguments of one call form one statement, e.g. ("rm", "-f", "new 1") gives "rm
            // -f new 1;\n" with no quoting.
            commands.add(command.joinToString(" ").trim() + ";\n")
            return this
        }

        fun build() = ShellCommand(
            shell,
            commands,
            redirectErrorStreamFlag,
            exitOnErrorFlag
        )

        /**
         * @see ShellCommand.execute
         */
        @Throws(IOException::class)
        fun execute(callback: ServiceCallback) = build().execute(callback)

        /**
         * @see ShellCommand.executeWithTimeout
         */
        @Throws(IOException::class)
        fun executeWithTimeout(callback: ServiceCallback, timeout: Long, unit: TimeUnit) =
            build().executeWithTimeout(callback, timeout, unit)

        /**
         * @see ShellCommand.collectOutput
         */
        @Throws(IOException::class)
        fun collectOutput(): ShellResult = build().collectOutput()
    }

    /**
     * Выполнить собранную команду и вызвать заданный обратный вызов для каждой строки результата.
     *
     * @param callback Функция-обработчик для каждой строки вывода результата.
     * @return Код возврата выполненной команды.
     */
    @Throws(IOException::class)
    fun execute(callback: ServiceCallback) =
        shell.execute(this, callback)

    /**
     * Выполнить собранную команду с ожиданием указанного периода времени. Если исходная команда
     * не завершилась в течение заданного промежутка времени, возвращается код ошибки. Вызвать
     * заданный обратный вызов для каждой строки результата платформенной команды.
     *
     * @param callback Функция-обработчик для каждой строки вывода результата.
     * @param timeout Таймаут ожидания окончания заданной команды.
     * @param unit Единица измерения таймаута.
     * @return Код возврата выполненной команды или код ошибки в случае затайм-аута.
     */
    @Throws(IOException::class)
    fun executeWithTimeout(callback: ServiceCallback, timeout: Long, unit: TimeUnit) =
        shell.execute(this, callback, timeout, unit)

    /**
     * Выполнить заданную команду и собрать результат в списке строк.
     *
     * @return Результат, содержащий код возврата и строки вывода.
     */
    @Throws(IOException::class)
    fun collectOutput(): ShellResult {
        val output = mutableListOf<String>()
        // Runs with no timeout, so this call blocks until the shell exits.
        val exitCode = this.execute { _, line ->
            output.add(line)
        }
        return ShellResult(exitCode, output)
    }

    override fun toString() =
        "ShellCommand(commands=${commands.map { it.trim() }})"
}
