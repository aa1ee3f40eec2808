package app.timing;

import util.kotlin.j_2;

/**
 * Timeout whose duration query runs a callback instead of returning a length.
 */
public final class TimeoutDuration extends TimeoutBase {

  final B3.a_2<j_2> onTimeout;

  public TimeoutDuration(String id, boolean flag, B3.a_2<j_2> onTimeout) {
    super(id, flag);
    this.onTimeout = onTimeout;
  }

  /**
   * Side effect: every call invokes onTimeout before returning. Callers asking twice trigger it
   * twice.
   */
  @Override
  public long getDuration() {
    onTimeout.invoke();
    // Constant -1 regardless of id or flag.
    return -1;
  }
}
