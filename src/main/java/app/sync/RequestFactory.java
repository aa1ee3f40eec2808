/*
 * Creates a repository of type R from a RepositoryConfig, delivered as an RxJava Single.
 */
package app.sync;

import io.reactivex.Single;

public interface RequestFactory<R extends Repository> {
  Single<R> create(RepositoryConfig repositoryConfig);
}
