package bluetoothservice

/**
 * Shell с правами супер пользователя.
 */
class SuShell(starter: ProcessStarter) : Shell(starter, "su")
