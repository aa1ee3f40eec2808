package app.storage3;

import app.factory.DownloadRequest;
import app.factory.DownloadStatus;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.File;

import kotlin.coroutines.Continuation;

import app.sync.Repository;

/**
 * Coroutine-facing counterpart of StorageApi that also inherits Repository.
 */
public interface CoroutineStorageApi extends Repository {

    Single<File> resolveFile(DownloadRequest uri);

    Completable schedule(Long timeout, Long parentId);

    Single<Boolean> removeOlderThan(long durationInMillis);

    Maybe<DownloadStatus> observe(DownloadQuery downloadQuery);

    /**
     * Static bridge to the isSynced() default that Repository provides, for callers that cannot use
     * interface defaults.
     */
    final class DefaultImpls {
        // Delegates to the default implementation inherited from Repository.
        public static Object isSynced(CoroutineStorageApi api, Continuation<? super Boolean> continuation) {
            return Repository.DefaultImpls.isSynced(api, continuation);
        }
    }
}
