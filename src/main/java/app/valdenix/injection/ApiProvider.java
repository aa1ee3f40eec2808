/*
 * Component entry point that hands out the RequestFactory for CoroutineStorageApi built by the
 * graph.
 */
package app.valdenix.injection;

import app.storage3.CoroutineStorageApi;
import app.sync.RequestFactory;

public interface ApiProvider {
    RequestFactory<CoroutineStorageApi> getClient();
}
