/*
 * Puts the StorageApi interface on top of a FileStorage by forwarding each call and wrapping the
 * synchronous ones in RxJava sources. Calls that already return Rx types are passed through
 * unchanged.
 */
package download.impl

import app.factory.DownloadRequest
import app.factory.DownloadStatus
import app.factory.FileStorage
import app.storage3.DownloadQuery
import app.storage3.StorageApi
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.File

class DownloadRepositoryImpl(
  private val downloadManager: FileStorage
) : StorageApi {
  override fun resolveFile(request: DownloadRequest): Single<File> {
    return downloadManager.fetchFile(request)
  }

  override fun removeOlderThan(timeMillis: Long): Single<Boolean> {
    // fromCallable delays the isExpired call until subscription and runs it again for each
    // subscriber.
    return Single.fromCallable { downloadManager.isExpired(timeMillis) }
  }

  override fun observe(query: DownloadQuery): Maybe<DownloadStatus> {
    // Each query kind goes to its own FileStorage call; a null result makes the Maybe complete
    // empty instead of emitting.
    return Maybe.fromCallable {
      when (query) {
        is DownloadQuery.ByStatus -> downloadManager.openKey(query.status)
        is DownloadQuery.ById -> downloadManager.deleteKey(query.id)
      }
    }
  }

  /**
   * Both bounds may be null and are handed to createRange unchanged.
   */
  override fun schedule(requestStarted: Long?, requestFinished: Long?): Completable {
    return downloadManager.createRange(requestStarted, requestFinished)
  }

}
