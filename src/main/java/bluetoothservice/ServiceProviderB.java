/*
 * Builds SuShell objects for dependency injection. get() takes a ProcessStarter from the stored
 * provider and wraps it in a new SuShell on every call, and the static methods build the factory
 * or a shell directly.
 */
package bluetoothservice;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings({"unchecked", "initialization"})
public final class ServiceProviderB implements Factory<SuShell>
{
	private final Provider<ProcessStarter> provider;


	public ServiceProviderB(Provider<ProcessStarter> provider)
	{
		this.provider = provider;
	}


	public static ServiceProviderB create(Provider<ProcessStarter> provider)
	{
		return new ServiceProviderB(provider);
	}


	public static SuShell createInstance(ProcessStarter instance)
	{
		return new SuShell(instance);
	}


	@Override
	public SuShell get()
	{
		return createInstance(provider.get());
	}
}
