/*
 * Holds one shared instance and a set of column-name strings for the telephony carriers table.
 * Each name is exposed twice, as a public static constant and through an instance getter, so
 * callers can read it either way and always get the same text.
 */
package app.subscriber;

import android.net.Uri;

public final class CarrierColumns {
    public static final CarrierColumns INSTANCE;
    private static final Uri CARRIERS_RESTORE_URI = Uri.parse("content://telephony/carriers/restore");
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private static final String MCC = "mcc";
    private static final String MNC = "mnc";
    private static final String MVNO_TYPE = "mvno_type";
    private static final String MVNO_MATCH_DATA = "mvno_match_data";
    private static final String BEARER = "bearer";
    private static final String NUMERIC = "numeric";

    /** The column names as the APN writer reads them, e.g. CarrierColumns.mcc. */
    public static final String mcc = MCC;
    public static final String mnc = MNC;
    public static final String mvnoType = MVNO_TYPE;
    public static final String mvnoMatchData = MVNO_MATCH_DATA;
    /**
     * bearerBitmask holds the same "bearer" name that getBearerKey returns, not a separate column.
     */
    public static final String bearerBitmask = BEARER;
    public static final String numeric = NUMERIC;

    private CarrierColumns() {
    }

    public final String getBearerKey() {
        return BEARER;
    }

    public final String getMccKey() {
        return MCC;
    }

    public final String getMncKey() {
        return MNC;
    }

    public final String getMvnoMatchDataKey() {
        return MVNO_MATCH_DATA;
    }

    public final String getMvnoTypeKey() {
        return MVNO_TYPE;
    }

    public final String getNumericKey() {
        return NUMERIC;
    }

    static {
        // INSTANCE is created once when the class loads; the private constructor prevents any
        // other instance.
        INSTANCE = new CarrierColumns();
    }
}
