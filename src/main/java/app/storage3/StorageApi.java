package app.storage3;

import app.factory.DownloadRequest;
import app.factory.DownloadStatus;

import c3.a_2;
import c3.i_2;
import c3.t_2;

import java.io.File;

/**
 * Download storage operations, returned as reactive types.
 */
public interface StorageApi {
    i_2<DownloadStatus> observe(DownloadQuery downloadQuery);
    t_2<File> resolveFile(DownloadRequest request);
    a_2 schedule(Long timeout, Long parentId);
    t_2<Boolean> removeOlderThan(long durationInMillis);
}
