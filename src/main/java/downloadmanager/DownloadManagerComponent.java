/*
 * Exposes one binding: the FileStorage built from the download dependencies.
 */
package downloadmanager;

import app.factory.FileStorage;

public interface DownloadManagerComponent {

    FileStorage getDownloadManager();
}
