/*
 * Declares callbacks for a result and a failure, and exposes a CoroutineContext.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineHandler<R> {

  boolean onResult(Object object, Object object1);

  void onFailure(Object object);

  CoroutineContext getContext();
}
