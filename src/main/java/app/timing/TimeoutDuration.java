/*
 * A TimeoutBase whose getDuration runs the onTimeout callback on every call and then always
 * returns -1.
 */
package app.timing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TimeoutDuration extends TimeoutBase {

  final Function0<Unit> onTimeout;

  public TimeoutDuration(String id, boolean flag, Function0<Unit> onTimeout) {
    super(id, flag);
    this.onTimeout = onTimeout;
  }

  @Override
  public long getDuration() {
    onTimeout.invoke();
    return -1;
  }
}
