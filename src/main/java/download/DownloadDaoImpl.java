package download;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The implementation Room generates for {@link DownloadDao}, written by hand (no annotation processing).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl extends DownloadDao {
  private final RoomDatabase __db;

  public DownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
