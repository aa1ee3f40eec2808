/*
 * Supplies a key as raw bytes and may fail with RepositoryException.
 */
package app.sync;

import com.valsaro.pr.adapt.repository.RepositoryException;

public interface KeyStore {
  byte[] getKey() throws RepositoryException;
}
