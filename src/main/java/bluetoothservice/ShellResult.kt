/*
 * Holds one command's exit code and output lines, as ShellCommand.collectOutput returns them.
 */
package bluetoothservice

class ShellResult(val exitCode: Int, val output: List<String>) {
    companion object
}
