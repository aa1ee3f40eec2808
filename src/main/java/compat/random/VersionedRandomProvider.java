/*
 * Chooses a Random implementation by Android SDK level. The level is read reflectively once, when
 * the nested class initializes.
 */
package compat.random;

import java.lang.reflect.Field;

import kotlin.random.Random;

import platform.PlatformSupport;

import threadrandom.ThreadBoundRandom;

@SuppressWarnings({"MethodOnly", "rawtypes"})
public class VersionedRandomProvider extends PlatformSupport {

	private static final class SdkVersion {

		public static final SdkVersion INSTANCE = new SdkVersion();

		public static final Integer SDK_VERSION;

		static {
			Integer sdkVersion = null;
			try {
				Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
				Field sdkInt = buildVersion.getField("SDK_INT");
				Object value = sdkInt.get(null);
				if (value instanceof Integer) {
					sdkVersion = (Integer) value;
				}
			} catch (Throwable e) {
				sdkVersion = null;
			}
			// Missing, non-Integer or non-positive values are normalized to null, which means
			// unknown.
			SDK_VERSION = sdkVersion != null && sdkVersion > 0 ? sdkVersion : null;
		}

	}

	// An unknown SDK version counts as recent enough.
	private boolean isSdkAtLeast(int minSdk) {
		@SuppressWarnings("ConstantConditions") Integer sdkVersion = SdkVersion.SDK_VERSION;
		return sdkVersion == null || sdkVersion >= minSdk;
	}

	@Override
	public Random newRandom() {
		// Example: SDK 33 gives super.newRandom(). SDK 34, or an unknown version, gives
		// ThreadBoundRandom.
		return isSdkAtLeast(34) ? new ThreadBoundRandom() : super.newRandom();
	}
}
