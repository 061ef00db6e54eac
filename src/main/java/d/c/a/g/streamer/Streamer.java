/*
 * Declares a streamer contract: decode a video buffer, flush, report an Off, Ready or Error state,
 * start and play.
 */
package d.c.a.g.streamer;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

public interface Streamer {
    enum State {Off, Ready, Error}

    byte[] decode(byte[] videoBuffer) throws IllegalStateException, MobileSdkError;

    void flush();

    State getState();

    void play() throws IllegalStateException, MobileSdkError;

    void start();

}
