/*
 * Returns a new PolicyConfig on every get or create call; only the provider object itself is a
 * single instance, created lazily by InstanceHolder on the first getInstance call.
 */
package app.singleton;

import dagger.internal.Factory;

public final class SingletonProvider implements Factory<PolicyConfig> {
	@Override
	public PolicyConfig get() {
		return create();
	}

	public static SingletonProvider getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static PolicyConfig create() {
		return new PolicyConfig();
	}

	private static final class InstanceHolder {
		private static final SingletonProvider INSTANCE = new SingletonProvider();
	}

}
