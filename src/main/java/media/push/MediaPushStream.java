/*
 * Contract for feeding audio bytes into a push stream and controlling it.
 */
package media.push;

public interface MediaPushStream
{
	void putAudio(byte[] data);

	int getState();

	void start();

	void stop();
}
