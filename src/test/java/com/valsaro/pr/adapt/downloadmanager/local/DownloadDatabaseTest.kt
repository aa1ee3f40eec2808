package com.valsaro.pr.adapt.downloadmanager.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The download database ("download-database", table download_job) opened through Room with its
 * generated DownloadDatabase_Impl: a version 1 file is migrated to version 2 (ttl column) and
 * passes Room's schema validation, keeping its rows.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test fun versionOneDatabaseMigratesAndKeepsItsJobs() {
        // Room is given the same name below, so it opens this file instead of creating a new one.
        val file = context.getDatabasePath("download-database")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `download_job` (`id` TEXT NOT NULL, `created` INTEGER NOT NULL, `uri` TEXT NOT NULL, `local_file` TEXT NOT NULL, `download_id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO download_job VALUES ('job1', 1, 'https://host/a.apk', '/data/a.apk', 7)")
            // Room reads this version to choose the 1→2 migration.
            db.version = 1
        }

        val database = Room.databaseBuilder(context, DownloadDatabase::class.java, "download-database")
            .allowMainThreadQueries()
            .build()
        try {
            // Opening the writable database is what runs the migration and Room's schema
            // validation.
            val db = database.openHelper.writableDatabase
            assertEquals(2, db.version)
            db.query("SELECT id, download_id, ttl FROM download_job").use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                assertEquals("job1", c.getString(0))
                assertEquals(7L, c.getLong(1))
                // Rows carried over from version 1 get no ttl value.
                assertEquals(true, c.isNull(2))
            }
        } finally {
            database.close()
        }
    }
}
