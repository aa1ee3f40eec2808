/*
 * Builds BluetoothManagerWrapper instances for dependency injection. get() takes a Context and a
 * ProfileFactory from the two stored providers and passes them to provide(), which calls the
 * package-private constructor. The static create and provide methods let callers build the factory
 * or a wrapper without an existing instance.
 */
package bluetooth;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class BluetoothManagerWrapperProvider implements Factory<BluetoothManagerWrapper>
{
	private final Provider<Context>        contextProvider;
	private final Provider<ProfileFactory> factoryProvider;


	public BluetoothManagerWrapperProvider(Provider<Context> contextProvider, Provider<ProfileFactory> factoryProvider)
	{
		this.contextProvider = contextProvider;
		this.factoryProvider = factoryProvider;
	}


	public static BluetoothManagerWrapperProvider create(Provider<Context> contextProvider, Provider<ProfileFactory> factoryProvider)
	{
		return new BluetoothManagerWrapperProvider(contextProvider, factoryProvider);
	}


	public static BluetoothManagerWrapper provide(Context context, ProfileFactory factory)
	{
		return new BluetoothManagerWrapper(context, factory);
	}


	@Override
	public BluetoothManagerWrapper get()
	{
		// Both providers are asked again on each call, and provide() always constructs a new
		// wrapper.
		return provide(contextProvider.get(), factoryProvider.get());
	}
}
