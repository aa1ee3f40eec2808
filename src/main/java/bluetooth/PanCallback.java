package bluetooth;

/**
 * Callback for the connection state of the Bluetooth PAN-profile.
 */
public interface PanCallback
{
	/**
	 * The method that will be called when the Bluetooth PAN-profile is connected.
	 *
	 * @param state the connected PAN-profile.
	 */
	void onConnected(PanProfileWrapper state);


	/**
	 * The method that will be called when the Bluetooth PAN-profile is disconnected.
	 */
	void onDisconnected();
}
