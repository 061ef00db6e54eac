/*
 * Lets a player be held back by a given number of milliseconds and report its playback position.
 */
package camera.stream.playback;

public interface Synchronizable 
{
	void syncTo(long millisecondsToAdd);
	long getPlaybackPosition();
}
