/*
 * Contract for download storage: observing status for a query, resolving a request to a file,
 * scheduling work and removing entries older than a duration.
 */
package app.storage3;

import app.factory.DownloadRequest;
import app.factory.DownloadStatus;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.File;

public interface StorageApi {
    Maybe<DownloadStatus> observe(DownloadQuery downloadQuery);
    Single<File> resolveFile(DownloadRequest request);
    Completable schedule(Long timeout, Long parentId);
    Single<Boolean> removeOlderThan(long durationInMillis);
}
