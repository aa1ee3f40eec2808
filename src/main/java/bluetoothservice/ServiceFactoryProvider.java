/*
 * Supplies ProcessStarter objects for dependency injection. get() returns a new ProcessStarter
 * each time, while getInstance() returns one shared provider.
 */
package bluetoothservice;

import dagger.internal.Factory;

@SuppressWarnings({"unchecked", "initialization"})
public final class ServiceFactoryProvider implements Factory<ProcessStarter>
{
	public static ServiceFactoryProvider getInstance()
	{
		return Holder.getInstance();
	}


	public static ProcessStarter createService()
	{
		return new ProcessStarter();
	}


	@Override
	public ProcessStarter get()
	{
		return createService();
	}


	private static final class Holder
	{
		/**
		 * Holder is initialized on the first getInstance() call, so this instance is not created
		 * before that call.
		 */
		private static final ServiceFactoryProvider INSTANCE = new ServiceFactoryProvider();


		static ServiceFactoryProvider getInstance()
		{
			return INSTANCE;
		}


		private Holder()
		{
		}
	}
}
