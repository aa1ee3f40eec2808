package app.storage3;

import app.factory.DownloadRequest;
import app.factory.DownloadStatus;

import c3.a_2;
import c3.i_2;
import c3.t_2;

import java.io.File;

import kotlin.coroutines.Continuation;

import app.sync.Repository;

/**
 * Coroutine-facing counterpart of StorageApi that also inherits Repository.
 */
public interface CoroutineStorageApi extends Repository {

    t_2<File> resolveFile(DownloadRequest uri);

    a_2 schedule(Long timeout, Long parentId);

    t_2<Boolean> removeOlderThan(long durationInMillis);

    i_2<DownloadStatus> observe(DownloadQuery downloadQuery);

    /**
     * Static bridge to the update() default that Repository provides, for callers that cannot use
     * interface defaults.
     */
    final class DefaultImpls {
        // Delegates to the default implementation inherited from Repository.
        public static Object update(CoroutineStorageApi api, Continuation<? super Boolean> continuation) {
            return Repository.DefaultImpls.isSynced(api, continuation);
        }
    }
}
