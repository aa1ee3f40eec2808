/*
 * Wraps a BluetoothDevice so callers can read its address, name and type, and can remove its
 * pairing through a reflective call to the device's removeBond method.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.valsaro.pr.adapt.android.bluetooth.BluetoothException;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import app.reflect.Reflection;

public class BluetoothDeviceWrapper
{
	private final BluetoothDevice device;


	BluetoothDeviceWrapper(BluetoothDevice device)
	{
		this.device = device;
	}


	public String getAddress()
	{
		return device.getAddress();
	}


	@SuppressLint("MissingPermission")
	public String getName()
	{
		return device.getName();
	}


	@SuppressLint("MissingPermission")
	public int getType()
	{
		return device.getType();
	}


	public boolean removeBond() throws BluetoothException
	{
		Boolean removed;

		try
		{
			removed = (Boolean)Reflection.forObject(device).getMethod("removeBond").invoke().getTarget();
		}
		catch (ReflectionException e)
		{
			// Reflection failures are rethrown as BluetoothException, so callers handle a single
			// exception type.
			throw new BluetoothException(e);
		}

		// A null result from the reflective call counts as false, so only an explicit true reports
		// the bond as removed.
		return (Boolean.TRUE.equals(removed));
	}
}
