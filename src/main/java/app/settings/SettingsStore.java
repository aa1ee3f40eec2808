/*
 * Holds a settings value of type T, read with get and updated from a string-keyed map.
 */
package app.settings;

import java.util.Map;

public interface SettingsStore<T> {

	T get();

	void setAll(final Map<String, ? extends Object> settings);

}
