/*
 * Holds a single fixed integer resource identifier in ID.
 */
package res;

public final class ResourceIdsPrimary {

	public static final int ID = 2130903442;
}
