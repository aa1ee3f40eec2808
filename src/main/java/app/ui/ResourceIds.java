/*
 * Holds a single int constant, layoutId, assigned in a static initializer.
 */
package app.ui;

public final class ResourceIds {

	public static final int layoutId;

	static {
		layoutId = 2131231226;
	}

}
