/*
 * Job status strings; ServerJob compares them ignoring case in isEnded and isInProgress.
 */
package app.server.model.job;

public @interface JobStatus {
    String CREATED = "Created";
    String RUNNING = "Running";
    String ENDED = "Ended";
}
