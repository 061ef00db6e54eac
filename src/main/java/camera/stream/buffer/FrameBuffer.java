/*
 * Contract shared by frame buffers: producers offer frames of type E, consumers poll frames of
 * type R, and clear empties the buffer.
 */
package camera.stream.buffer;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import d.c.a.g.frame.MediaFrame;

public interface FrameBuffer<E extends MediaFrame, R extends MediaFrame>
{
	void offer(E frame);

	R poll() throws MobileSdkError;

	void clear();
}
