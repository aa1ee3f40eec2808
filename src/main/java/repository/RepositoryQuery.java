package repository;

import com.valsaro.pr.adapt.repository.RepositoryException;

/**
 * Generic query- or command-style action for cloud using.
 */
public interface RepositoryQuery<T> {

	/**
	 * Runs once against the given cloud config; failures surface as RepositoryException.
	 */
	T run(CloudConfig config) throws RepositoryException;
}
