package repository;

import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

/**
 * Calling the task yields a SingleSource that may emit a value of T.
 */
public interface RepositoryTask<T> extends Callable<SingleSource<? extends T>> {

}
