package download

import androidx.room.Dao

/**
 * Room DAO of the download_job table (DownloadDatabase.downloadDao()); DownloadDaoImpl is the class
 * Room would generate for it.
 */
@Dao
abstract class DownloadDao
