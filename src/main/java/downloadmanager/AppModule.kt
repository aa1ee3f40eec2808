/*
 * Dagger module that also implements DownloadManagerDependencies, exposing the given Context and
 * binding each interface to a concrete class. Each provider returns its injected argument
 * unchanged, so Dagger must be able to build NativeDownloadManager, FileManager and
 * RoomDownloadStore itself for these bindings to resolve.
 */
package downloadmanager

import android.content.Context
import app.download.model.DownloadStore
import app.download.model.RoomDownloadStore
import app.factory.FileManager
import app.factory.FileStorage
import com.valsaro.pr.adapt.downloadmanager.remote.NativeDownloadManager
import dagger.Module
import dagger.Provides
import download.DownloadManagerApi

@Module
class AppModule(override val context: Context) : DownloadManagerDependencies {
    @Provides
    override fun getDownloadManagerApi(engine: NativeDownloadManager): DownloadManagerApi {
        return engine
    }

    @Provides
    override fun getFileStorage(manager: FileManager): FileStorage {
        return manager
    }

    @Provides
    override fun getDownloadEngine(provider: RoomDownloadStore): DownloadStore {
        return provider
    }
}
