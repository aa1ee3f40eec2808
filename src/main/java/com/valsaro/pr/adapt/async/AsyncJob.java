package com.valsaro.pr.adapt.async;

import java.util.UUID;

/**
 * The id, the priority and supersedes() together let a scheduler order pending jobs and drop
 * redundant ones.
 */
public interface AsyncJob {
  /**
   * @return unique id of the job
   */
  UUID getId();

  /**
   * @return priority of the job
   */
  Integer getPriority();

  /**
   * Checks whether this job supersedes the given one.
   *
   * @param other a job to compare with
   */
  boolean supersedes(AsyncJob other);
}
