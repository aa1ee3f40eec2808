package app.factory;

import c3.a_2;

import java.io.File;

/**
 * Storage operations addressed by download request or by key.
 */
public interface FileStorage {
    /**
     * Bounds are boxed Long values, so either one may be null.
     */
    a_2 createRange(Long from, Long to);

    c3.t_2<File> fetchFile(DownloadRequest downloadRequest);

    boolean isExpired(long value);

    DownloadStatus openKey(String key);

    DownloadStatus deleteKey(String key);
}
