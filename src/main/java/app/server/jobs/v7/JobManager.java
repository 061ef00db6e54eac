package app.server.jobs.v7;

import app.server.model.job.ServerJob;

import io.reactivex.Flowable;

/**
 * Emits server jobs of one type, per camera and per job id.
 */
public interface JobManager<T extends ServerJob> {

    /**
     * Drops all job subscriptions and pending requests of this manager.
     */
    void reset();

    /**
     * Emits updates of the given job.
     */
    Flowable<T> observeJobs(long cameraId, String jobId);

    /**
     * Requests the given job once and handles the result.
     */
    void startCamera(long cameraId, String jobId);

    /**
     * Emits jobs of the given camera that were not emitted before.
     */
    Flowable<ServerJob> observeCamera(long cameraId);

    /**
     * Emits the job to its camera's observers, once per job id.
     */
    void publishJob(ServerJob serverJob);

    void cancelJob(String jobId);

    void handleJob(ServerJob serverJob);
}
