/*
 * Holds a single fixed integer resource identifier in ID.
 */
package res;

public final class ResourceIdsSecondary {

	public static final int ID = 2131099746;

}
