package app.rx.api;

/**
 * Mainly for qualification only.
 */
public interface SchedulerSource extends Scheduler {
}
