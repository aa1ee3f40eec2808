package app.resources;

/**
 * Generated resource ids; values must match the packaged resource table exactly.
 */
public final class ImageResources {
    public static final int primaryIconId = 2131230936;
    public static final int secondaryIconId = 2131231148;
    public static final int tertiaryIconId = 2131231229;
}
