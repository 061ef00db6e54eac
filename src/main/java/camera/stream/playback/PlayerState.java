/*
 * States a player can report: off, buffering, playing, paused, ended or failed.
 */
package camera.stream.playback;

public enum PlayerState
{
	Off,
	Buffering,
	Playing,
	Paused,
	Ended,
	Error
}
