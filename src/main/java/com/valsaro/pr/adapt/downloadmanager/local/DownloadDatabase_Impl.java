/*
 * Room database implementation for one table, download_job, at schema version 2. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops, opens and validates the schema, passing
 * each lifecycle event on to any registered callbacks. The identity hash written into
 * room_master_table must match the one given to RoomOpenHelper, or Room refuses to open the file.
 * The invalidation tracker watches download_job, the DAO is created lazily once, and the 1-to-2
 * migration is supplied through the auto-migration list.
 */
package com.valsaro.pr.adapt.downloadmanager.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import download.DownloadDao;
import download.DownloadDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // Volatile, so the double-checked creation in downloadDao publishes a fully built DAO to other
  // threads.
  private volatile DownloadDao downloadJobDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema this delegate creates and validates.
    final RoomOpenHelper _openHelperFactory = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ttl has no NOT NULL, so a fresh install matches the column the 1-to-2 migration adds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_job` (`id` TEXT NOT NULL, `created` INTEGER NOT NULL, `uri` TEXT NOT NULL, `local_file` TEXT NOT NULL, `download_id` INTEGER NOT NULL, `ttl` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row even if table creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0c787707bab65831239870a23ff2a66')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `download_job`");
        // The callbacks list can be null when none were registered, so each relay loop checks it
        // first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker starts and the callbacks run, so both see an
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Room's standard post-migration step, which removes full-text-search sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema. Column arguments are name, type, notNull, primary-key position,
        // default and origin. Only id is key position 1, and only ttl allows null.
        final HashMap<String, TableInfo.Column> _columnsDownloadJob = new HashMap<String, TableInfo.Column>(6);
        _columnsDownloadJob.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDownloadJob.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
        _columnsDownloadJob.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        _columnsDownloadJob.put("local_file", new TableInfo.Column("local_file", "TEXT", true, 0, null, 1));
        _columnsDownloadJob.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 0, null, 1));
        _columnsDownloadJob.put("ttl", new TableInfo.Column("ttl", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadJob = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadJob = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadJob = new TableInfo("download_job", _columnsDownloadJob, _foreignKeysDownloadJob, _indicesDownloadJob);
        final TableInfo _existingDownloadJob = TableInfo.read(_db, "download_job");
        // Any difference from the live table fails validation with both layouts in the message.
        // For example, a ttl declared NOT NULL would make equals false.
        if (! _infoDownloadJob.equals(_existingDownloadJob)) {
          return new RoomOpenHelper.ValidationResult(false, "download_job(com.valsaro.pr.adapt.downloadmanager.local.DownloadJob).\n"
                  + " Expected:\n" + _infoDownloadJob + "\n"
                  + " Found:\n" + _existingDownloadJob);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0c787707bab65831239870a23ff2a66", "68588ed56d7c8052ee5187ea5055a60e");
    // Opens the file named in the configuration through the configured SQLite helper factory, with
    // the delegate above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelperFactory).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only download_job is tracked; there are no views or shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_job");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `download_job`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is always ended, even if the delete fails. The WAL is checkpointed next,
      // and VACUUM runs only outside a transaction because SQLite rejects it inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    List<Migration> _shapeList = new ArrayList<Migration>();
    // The 1-to-2 migration is returned here, so Room can upgrade a version 1 file on open.
    _shapeList.add(new DownloadDatabaseMigration1To2());
    return _shapeList;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are needed, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers whatever converters DownloadDaoImpl reports as required for the DAO.
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DownloadDao downloadDao() {
    // Fast path with no lock; the lock is taken only while the DAO has not been created.
    if (downloadJobDao != null) {
      return downloadJobDao;
    } else {
      synchronized(this) {
        if(downloadJobDao == null) {
          downloadJobDao = new DownloadDaoImpl(this);
        }
        return downloadJobDao;
      }
    }
  }
}
