package downloadmanager

import android.content.Context
import app.download.model.DownloadStore
import app.download.model.RoomDownloadStore
import app.factory.FileManager
import app.factory.FileStorage
import com.valsaro.pr.adapt.downloadmanager.remote.NativeDownloadManager
import download.DownloadManagerApi

/**
 * What the download manager graph takes from outside (AppModule): the context and each concrete class under the
 * interface it is requested by.
 */
interface DownloadManagerDependencies {
    val context: Context

    /**
     * Each method takes the concrete class and returns it as the interface, so callers only ever
     * ask for the interface.
     */
    fun getDownloadEngine(provider: RoomDownloadStore): DownloadStore

    fun getFileStorage(manager: FileManager): FileStorage

    fun getDownloadManagerApi(engine: NativeDownloadManager): DownloadManagerApi
}
