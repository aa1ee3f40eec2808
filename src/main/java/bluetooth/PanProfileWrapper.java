package bluetooth;

import android.bluetooth.BluetoothProfile;

import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import app.reflect.Reflection;
import app.text.Optional;
import app.text.Preconditions;
import logging.Logger;

public class PanProfileWrapper
{
	private static final String TAG = Logger.tagFor("BluetoothPan");

	private final BluetoothProfile profile;


	PanProfileWrapper(BluetoothProfile profile)
	{
		Preconditions.checkNotNull(profile);
		this.profile = profile;
	}


	/**
	 * Switches bluetooth tethering on or off.
	 *
	 * @param enabled True to switch tethering on, false to switch tethering off.
	 * @return True when bluetooth tethering could be switched to the target value, otherwise false.
	 */
	private boolean setTethering(boolean enabled)
	{
		boolean success = false;

		try
		{
			// setBluetoothTethering is hidden on the PAN proxy and must be called by reflection;
			// any exception is caught so the method only reports false.
			Reflection.forObject(profile).getMethod("setBluetoothTethering", boolean.class).invoke(enabled);

			success = true;

			Logger.debug(TAG, "switchTethering=", enabled, " call succeeded");
		}
		catch (Exception e)
		{
			Logger.error(TAG, "Switching bluetooth tethering failed", e);
		}

		// Check if the call succeeded and the state has really changed.
		success = (success && (this.isTetheringOn().orElse(enabled) == enabled));

		return success;
	}


	/**
	 * Disconnects from the BT-PAN profile.
	 */
	public void close()
	{
		try
		{
			// Releases the profile proxy; failures are only logged, so close never throws.
			Reflection.forObject(profile).getMethod("close").invoke();

			Logger.debug(TAG, "Bluetooth PAN successfully closed");
		}
		catch (ReflectionException e)
		{
			Logger.error(TAG, "Closing bluetooth PAN failed", e);
		}
	}


	/**
	 * Indicates whether bluetooth tethering is on or not.
	 *
	 * @return The tethering state, or empty when it could not be determined.
	 */
	public Optional<Boolean> isTetheringOn()
	{
		Boolean enabled = null;

		try
		{
			// A null or failed read leaves enabled null, which becomes an empty Optional rather
			// than an error.
			enabled = (Boolean)Reflection.forObject(profile)
			                             .getMethod("isTetheringOn")
			                             .invoke()
			                             .getTarget();
		}
		catch (ReflectionException e)
		{
			Logger.error(TAG, "Checking bluetooth tethering state failed", e);
		}

		Logger.debug(TAG, "isTetheringEnabled=", enabled);

		return Optional.ofNullable(enabled);
	}


	/**
	 * Enables bluetooth tethering.
	 *
	 * @return True when bluetooth tethering was enabled, otherwise false.
	 */
	public boolean enableTethering()
	{
		return this.setTethering(true);
	}


	/**
	 * Disables bluetooth tethering.
	 *
	 * @return True when bluetooth tethering was disabled, otherwise false.
	 */
	public boolean disableTethering()
	{
		return this.setTethering(false);
	}
}
