/*
 * Room migration from schema version 1 to 2 that adds a nullable ttl column to download_job. This
 * matches the ttl column that version 2 validation expects.
 */
package com.valsaro.pr.adapt.downloadmanager.local;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Migration from Version 1 to 2
 */
final class DownloadDatabaseMigration1To2 extends Migration {

    public DownloadDatabaseMigration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `download_job` ADD COLUMN `ttl` INTEGER DEFAULT NULL");
    }
}
