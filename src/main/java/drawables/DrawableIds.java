/*
 * Holds one fixed drawable resource id as a compile-time int constant.
 */
package drawables;

public final class DrawableIds {
    public static final int  iconResource = 0x7f0801f8;
}
