/*
 * Runs a repository task under constraints and cloud context, returning a Single.
 */
package repository;

import io.reactivex.Single;

public interface RequestRunner {

	<T extends Object> Single<T> execute(RepositoryTask<T> action, Constraints constraints, CloudContext cloudContext);
}
