/*
 * Receives one result made of an integer exit code and a message.
 */
package bluetoothservice;

public interface ServiceCallback
{
	void onResult(int exitCode, String message);
}
