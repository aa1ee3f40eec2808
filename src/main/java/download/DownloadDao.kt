package download

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.download.model.DownloadJob

/**
 * Room DAO of the download_job table (DownloadDatabase.downloadDao()); DownloadDaoImpl is the class
 * Room would generate for it.
 */
@Dao
abstract class DownloadDao {

    /** A job stored again under the same id replaces the earlier row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(job: DownloadJob)

    /**
     * Deletes by the job's id only; the other fields of the job are not compared.
     */
    @Delete
    abstract fun delete(job: DownloadJob)

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM download_job WHERE id = :id")
    abstract fun findById(id: String): DownloadJob?

    @Query("SELECT * FROM download_job WHERE download_id = :downloadId")
    abstract fun findByDownloadId(downloadId: Long): DownloadJob?

    /**
     * Jobs created at or after [from] whose time to live ran out before [to]; a null bound is not
     * applied, and a job without a ttl never runs out.
     */
    @Query(
        "SELECT * FROM download_job WHERE (:from IS NULL OR created >= :from)" +
            " AND (:to IS NULL OR (ttl IS NOT NULL AND created + ttl < :to))"
    )
    /**
     * Example: created 1000 and ttl 500 give 1500. The job is found for to = 1600 but not for to =
     * 1500.
     */
    abstract fun findInRange(from: Long?, to: Long?): List<DownloadJob>
}
