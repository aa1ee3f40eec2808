/*
 * Holds one fixed resource id as a compile-time int constant.
 */
package ids;

public final class ResourceIds {
    public static final int  resourceId = 0x7f0801fb;
}
