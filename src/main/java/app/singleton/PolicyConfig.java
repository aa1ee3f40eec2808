package app.singleton;

import java.lang.reflect.Method;

import app.text.Optional;

/**
 * Reads the device's system properties (android.os.SystemProperties, reached by reflection).
 */
public class PolicyConfig {

	/**
	 * The value of the system property name; empty when it is unset or cannot be read.
	 */
	public Optional<String> getProperty(String name) {
		// The lookup runs on every call, and nothing is cached.
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			String value = (String) get.invoke(null, name);
			// Both null and "" give empty, so a property set to the empty string reads as unset.
			return value == null || value.isEmpty() ? Optional.<String>empty() : Optional.of(value);
		} catch (ReflectiveOperationException e) {
			return Optional.empty();
		}
	}
}
