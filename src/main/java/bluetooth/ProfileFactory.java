package bluetooth;

import android.bluetooth.BluetoothProfile;

/**
 * The factory to create the profile-wrapper instances with.
 */
public class ProfileFactory
{
	ProfileFactory()
	{
	}


	/**
	 * Package-private so only this package creates PAN wrappers; the constructor rejects a null
	 * profile.
	 */
	PanProfileWrapper createPan(BluetoothProfile profile)
	{
		return new PanProfileWrapper(profile);
	}
}
