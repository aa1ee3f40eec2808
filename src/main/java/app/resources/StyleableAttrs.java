package app.resources;

/**
 * Index constants address positions in attrs and subsetAttrs, so reordering either array breaks
 * lookups.
 */
public final class StyleableAttrs {
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    public static final int firstSubIndex = 0;
    public static final int secondSubIndex = 1;
    /**
     * Three entries, matching firstIndex through thirdIndex.
     */
    public static final int[] attrs = new int[]{16842755, 16842960, 16842961};
    /**
     * Two entries, matching firstSubIndex and secondSubIndex.
     */
    public static final int[] subsetAttrs = new int[]{16842755, 16842961};
}
