package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.valsaro.pr.adapt.android.bluetooth.BluetoothException;
import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.reflect.Reflection;
import app.text.Preconditions;
import logging.Logger;

public class BluetoothManagerWrapper
{
	/**
	 * Shared log tag for all messages from this wrapper.
	 */
	private static final String TAG = Logger.tagFor("BluetoothManager");

	private final Context         context;
	private final ProfileFactory  factory;


	BluetoothManagerWrapper(Context context, ProfileFactory factory)
	{
		this.context = context;
		this.factory = factory;
	}


	/**
	 * Provides access to the profile factory.
	 */
	static ProfileFactory getFactory(BluetoothManagerWrapper instance)
	{
		return instance.factory;
	}


	/**
	 * Every public operation except isSupported calls this first, so callers get a
	 * BluetoothException instead of a NullPointerException when there is no adapter.
	 */
	private void ensureSupported()
	{
		if (!isSupported())
		{
			throw new BluetoothException("Bluetooth is not supported on this device");
		}
	}


	/**
	 * Looked up on every call rather than cached; isSupported relies on a null adapter meaning
	 * Bluetooth is absent.
	 */
	private BluetoothAdapter getAdapter2()
	{
		BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
		return bluetoothManager.getAdapter();
	}


	/**
	 * Connects to the Bluetooth PAN-profile.
	 *
	 * @param callback  The callback to use.
	 * @return True when the binding succeeded, otherwise false.
	 */
	public boolean connectPan(PanCallback callback)
	{
		this.ensureSupported();

		Preconditions.checkNotNull(callback);

		try
		{
			// BluetoothPan is not public API, so its constructor is invoked by reflection;
			// construction starts the binding and the proxy arrives later through the listener.
			Reflection.forName("android.bluetooth.BluetoothPan")
			          .getConstructor(Context.class, BluetoothProfile.ServiceListener.class)
			          .invoke(context, new BluetoothProfile.ServiceListener()
			          {
				          @Override
				          public void onServiceConnected(int profile, BluetoothProfile proxy)
				          {
					          // The proxy is wrapped through the factory so tests can substitute
					          // the profile wrapper.
					          callback.onConnected(BluetoothManagerWrapper.getFactory(BluetoothManagerWrapper.this)
					                                                     .createPan(proxy));
				          }

				          @Override
				          public void onServiceDisconnected(int profile)
				          {
					          callback.onDisconnected();
				          }
			          });
			// True only means the bind was requested; connection is reported asynchronously via
			// the callback.
			return true;
		}
		catch (ReflectionException e)
		{
			Logger.error(TAG, "Binding bluetooth PAN failed", e);
			return false;
		}
	}


	/**
	 * Gets the paired devices.
	 */
	@SuppressLint("MissingPermission")
	public List<BluetoothDeviceWrapper> getBondedDevices2()
	{
		this.ensureSupported();

		// A null set yields an empty list, so callers never receive null.
		Set<BluetoothDevice> devices = getAdapter2().getBondedDevices();
		if (devices != null)
		{
			List<BluetoothDeviceWrapper> result = new ArrayList<BluetoothDeviceWrapper>(devices.size());
			for (BluetoothDevice device : devices)
			{
				result.add(new BluetoothDeviceWrapper(device));
			}

			return result;
		}

		return new ArrayList<BluetoothDeviceWrapper>();
	}


	/**
	 * Indicates whether the BT-adapter is supported or not.
	 *
	 * @return True when BT-adapter is available (supported), otherwise false.
	 */
	public boolean isSupported()
	{
		return (getAdapter2() != null);
	}


	/**
	 * Indicates whether the BT-adapter is enabled or not.
	 *
	 * @return True when BT-adapter is enabled, otherwise false.
	 */
	public boolean isEnabled2()
	{
		this.ensureSupported();
		return getAdapter2().isEnabled();
	}


	/**
	 * Switches the Bluetooth adapter on or off.
	 *
	 * @param enabled True to switch the adapter on, false to switch the adapter off.
	 * @return True when the switch command returned successfully, otherwise false.
	 */
	@SuppressLint("MissingPermission")
	public boolean setEnabled(boolean enabled)
	{
		this.ensureSupported();

		Logger.info(TAG, "Switching BT adapter to ", enabled ? "'on'" : "'off'");
		// Returns whether the command was accepted, not whether the adapter has finished switching
		// state.
		return enabled ? getAdapter2().enable() : getAdapter2().disable();
	}
}
