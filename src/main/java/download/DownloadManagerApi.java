/*
 * Declares download operations keyed by a numeric id: enqueue2 returns an id, and the other
 * methods query, resolve or remove a download by id, or look one up by name.
 */
package download;

import android.net.Uri;

import io.reactivex.Completable;

import app.factory.DownloadRequest;
import app.factory.DownloadStatus;

public interface DownloadManagerApi {

    DownloadStatus getRequest(long id);

    Completable getDownloadInfo(long id);

    long enqueue2(DownloadRequest request);

    Uri getUri(long id);

    int getReason(long id);
  boolean remove2(long id);

    DownloadStatus getRequestByName(String name);

    boolean isActive(long id);
}
