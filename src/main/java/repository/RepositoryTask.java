package repository;

import reactive.Maybe2;

import java.util.concurrent.Callable;

/**
 * Calling the task yields a Maybe2 that may emit a value of T.
 */
public interface RepositoryTask<T> extends Callable<Maybe2<? extends T>> {

}
