/*
 * Controls for audio playback that also offer Synchronizable timing, with the PlayAudioState
 * values that setState selects between.
 */
package camera.stream.playback;

public interface AudioPlayer extends Synchronizable
{
	long SYNC_INTERVAL_MS = 50;

	void release();

	void setState(final AudioPlayer.PlayAudioState state);

	void resume();

	void pause();

    PlayAudioState getState();

	void play();

	void stop();

	public enum PlayAudioState
	{
		On, Off, Mute, mPlayAudioState, Paused;
	}
}
