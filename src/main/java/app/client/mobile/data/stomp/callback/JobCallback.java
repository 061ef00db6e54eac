package app.client.mobile.data.stomp.callback;

import app.server.model.job.ServerJob;

/**
 * Receives the updates of one server job, whether fetched or pushed over STOMP.
 */
public interface JobCallback<T extends ServerJob> {
    void onJobUpdated(T job);
}
