/*
 * A Synchronizable player that adds play, pause, resume and stop controls.
 */
package camera.stream.playback;

public interface SynchronizedPlayer extends Synchronizable
{
	void resume();
	void pause();
	void play();
	void stop();
}
