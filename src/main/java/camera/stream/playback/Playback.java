/*
 * A Runnable playback task that can be started, stopped and asked whether it is playing.
 */
package camera.stream.playback;

public interface Playback extends Runnable
{
	boolean isPlaying();
	void start();
	void stop();
}
