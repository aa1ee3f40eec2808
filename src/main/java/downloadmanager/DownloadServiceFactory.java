package downloadmanager;

import app.factory.FileStorage;
import app.factory.FileManager;

import b3.e_2;

/**
 * Static helper only; it holds no state.
 */
public final class DownloadServiceFactory {

    public static FileStorage provideDownloadManager(
            DownloadManagerDependencies component, FileManager storageService) {
        // The dependency's FileStorage is passed through e_2.e before it is returned.
        return e_2.e(component.getFileStorage(storageService));
    }
}
