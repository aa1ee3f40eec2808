package bluetoothservice

import java.io.IOException

/**
 * A separate class so that process creation can be replaced, for example in tests.
 */
class ProcessStarter() {
    /**
     * @param redirectErrorStream Определяет, объединяет ли стандартный вывод ошибок запускаемого процесса
     * со стандартным результатом. Если значение параметра равно [true], то потоки ошибок результата
     * редиректятся.
     */
    @Throws(IOException::class)
    fun start(command: String, redirectErrorStream: Boolean): Process {
        // The command is passed as one program name with no arguments; the script itself is
        // written to stdin later.
        val builder = ProcessBuilder(command)
        builder.redirectErrorStream(redirectErrorStream)
        val process = builder.start()
        return process
    }
}
