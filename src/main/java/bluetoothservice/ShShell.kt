/*
 * Starts /system/bin/sh, into whose standard input Shell.execute writes the command lines.
 */
package bluetoothservice

class ShShell(starter: ProcessStarter) : Shell(starter, "/system/bin/sh")
