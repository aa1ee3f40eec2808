package app.factory;

import io.reactivex.Completable;

import java.io.File;
import io.reactivex.Single;

/**
 * Storage operations addressed by download request or by key.
 */
public interface FileStorage {
    /**
     * Bounds are boxed Long values, so either one may be null.
     */
    Completable createRange(Long from, Long to);

    Single<File> fetchFile(DownloadRequest downloadRequest);

    boolean isExpired(long value);

    DownloadStatus openKey(String key);

    DownloadStatus deleteKey(String key);
}
