/*
 * Implements DownloadStore on a Room database named download-database, handing out the database's
 * download DAO as the CommandContext.
 */
package app.download.model

import android.content.Context
import androidx.room.Room
import com.valsaro.pr.adapt.downloadmanager.local.DownloadDatabase

class RoomDownloadStore(
    private val context: Context
) : DownloadStore {

    /**
     * Opened on the first commandContext call rather than in the constructor; Kotlin's default
     * lazy is synchronized, so concurrent first calls still build only one database.
     */
    private val database by lazy {
        buildDatabase()
    }

    private fun buildDatabase() = Room.databaseBuilder(
        context.applicationContext,
        DownloadDatabase::class.java,
        "download-database"
    ).build()

    override fun commandContext(): CommandContext {
        return database.downloadDao()
    }

}
