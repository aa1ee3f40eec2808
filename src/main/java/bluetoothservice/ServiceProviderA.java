/*
 * Builds ShShell objects for dependency injection. get() takes a ProcessStarter from the stored
 * provider and wraps it in a new ShShell on every call, and the static methods build the factory
 * or a shell directly.
 */
package bluetoothservice;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings({"unchecked", "initialization"})
public final class ServiceProviderA implements Factory<ShShell>
{
	private final Provider<ProcessStarter> provider;


	public ServiceProviderA(Provider<ProcessStarter> provider)
	{
		this.provider = provider;
	}


	public static ServiceProviderA create(Provider<ProcessStarter> provider)
	{
		return new ServiceProviderA(provider);
	}


	public static ShShell createInstance(ProcessStarter instance)
	{
		return new ShShell(instance);
	}


	@Override
	public ShShell get()
	{
		return createInstance(provider.get());
	}
}
