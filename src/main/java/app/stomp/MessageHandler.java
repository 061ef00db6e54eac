/*
 * Contract for routing received STOMP messages to general listeners and to per-job callbacks keyed
 * by job id.
 */
package app.stomp;

import app.client.mobile.data.stomp.callback.JobCallback;
import app.mobile.core.data.stomp.listener.ListenerHolder;
import app.mobile.core.data.stomp.message.StompMessage;

public interface MessageHandler {
    void dispatch(StompMessage message);

    void unregister(String jobId);

    void register(String jobId, JobCallback callback);

    void addListener(ListenerHolder listener);
}
