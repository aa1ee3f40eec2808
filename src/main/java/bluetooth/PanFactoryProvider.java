/*
 * Supplies ProfileFactory objects for dependency injection. get() returns a new ProfileFactory on
 * every call, while the provider itself is one shared instance held in a nested holder class.
 */
package bluetooth;

import dagger.internal.Factory;

@SuppressWarnings({"initialization", "unchecked"})
public final class PanFactoryProvider implements Factory<ProfileFactory>
{
	public static PanFactoryProvider getInstance()
	{
		return Holder.getInstance();
	}


	public static ProfileFactory createFactory()
	{
		return new ProfileFactory();
	}


	@Override
	public ProfileFactory get()
	{
		return createFactory();
	}


	private static final class Holder
	{
		/**
		 * Created when Holder is first initialized, which happens on the first getInstance() call.
		 */
		private static final PanFactoryProvider INSTANCE = new PanFactoryProvider();


		static PanFactoryProvider getInstance()
		{
			return INSTANCE;
		}


		private Holder()
		{
		}
	}
}
