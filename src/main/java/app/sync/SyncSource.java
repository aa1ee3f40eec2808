package app.sync;

import java.util.Date;

public interface SyncSource {
  Date getSyncTime();

  final class SyncTimes {
    /**
     * A source counts as synced only when its sync time is non-null; the getter is called once per
     * check.
     */
    public static boolean hasSyncTime(SyncSource source) {
      return source.getSyncTime() != null;
    }
  }

}
