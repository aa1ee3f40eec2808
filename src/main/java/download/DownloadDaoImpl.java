package download;

import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.download.model.DownloadConverters;
import app.download.model.DownloadJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The implementation Room generates for {@link DownloadDao}, written by hand (no annotation processing).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl extends DownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadJob> __insertionAdapterOfDownloadJob;

  private final DownloadConverters __downloadConverters = new DownloadConverters();

  private final EntityDeletionOrUpdateAdapter<DownloadJob> __deletionAdapterOfDownloadJob;

  public DownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadJob = new EntityInsertionAdapter<DownloadJob>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind indexes 1 to 6 below. REPLACE removes any row with
        // the same id before inserting.
        return "INSERT OR REPLACE INTO `download_job` (`id`,`created`,`uri`,`local_file`,`download_id`,`ttl`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DownloadJob entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getCreated());
        // bindString takes no null, so both converters must return text for the uri and the file.
        statement.bindString(3, __downloadConverters.uriToString(entity.getUri()));
        statement.bindString(4, __downloadConverters.fileToPath(entity.getLocalFile()));
        statement.bindLong(5, entity.getDownloadId());
        // A null ttl is stored as SQL NULL, which findInRange reads as never running out.
        if (entity.getTtl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getTtl());
        }
      }
    };
    this.__deletionAdapterOfDownloadJob = new EntityDeletionOrUpdateAdapter<DownloadJob>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `download_job` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DownloadJob entity) {
        // Only the id is bound, so the other fields of the entity play no part in the delete.
        statement.bindString(1, entity.getId());
      }
    };
  }

  @Override
  public void insert(final DownloadJob job) {
    // This is a blocking call. The assert fails when it runs inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful commits at endTransaction. An exception skips it, and
    // endTransaction then rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadJob.insert(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadJob job) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DownloadJob findById(final String id) {
    final String _sql = "SELECT * FROM download_job WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    final List<DownloadJob> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public DownloadJob findByDownloadId(final long downloadId) {
    final String _sql = "SELECT * FROM download_job WHERE download_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, downloadId);
    // If several rows share the download id, the first one the cursor returns is taken.
    final List<DownloadJob> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<DownloadJob> findInRange(final Long from, final Long to) {
    final String _sql = "SELECT * FROM download_job WHERE (? IS NULL OR created >= ?) AND (? IS NULL OR (ttl IS NOT NULL AND created + ttl < ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Each bound appears twice in the SQL, once in the IS NULL test and once in the comparison,
    // hence the order from, from, to, to. A null binds NULL, so its test passes.
    for (Long _value : new Long[] {from, from, to, to}) {
      if (_value == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _value);
      }
      _argIndex++;
    }
    return query(_statement);
  }

  /** Runs a SELECT * over download_job and reads every row into a DownloadJob. */
  private List<DownloadJob> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false and null mean the cursor is not copied and no cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
      final int _cursorIndexOfTtl = CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
      final List<DownloadJob> _result = new ArrayList<DownloadJob>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final Uri _tmpUri = __downloadConverters.stringToUri(_cursor.getString(_cursorIndexOfUri));
        final File _tmpLocalFile = __downloadConverters.stringToFile(_cursor.getString(_cursorIndexOfLocalFile));
        final long _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        // getLong reads NULL as 0, so without the isNull check a job with no ttl would come back
        // with a ttl of 0.
        final Long _tmpTtl = _cursor.isNull(_cursorIndexOfTtl) ? null : _cursor.getLong(_cursorIndexOfTtl);
        _result.add(new DownloadJob(_tmpId, _tmpCreated, _tmpUri, _tmpLocalFile, _tmpDownloadId, _tmpTtl));
      }
      return _result;
    } finally {
      // This runs even when reading fails. The statement goes back to the RoomSQLiteQuery pool and
      // must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, since the only converter used is the DownloadConverters field this class makes itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
