package downloadmanager;

import app.factory.FileStorage;
import app.factory.FileManager;

import dagger.internal.Preconditions;

/**
 * Static helper only; it holds no state.
 */
public final class DownloadServiceFactory {

    public static FileStorage provideDownloadManager(
            DownloadManagerDependencies component, FileManager storageService) {
        // The dependency's FileStorage is passed through Preconditions.checkNotNullFromProvides before it is returned.
        return Preconditions.checkNotNullFromProvides(component.getFileStorage(storageService));
    }
}
