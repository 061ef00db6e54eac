/*
 * Callback that receives a player's new PlayerState through onStateChanged.
 */
package camera.stream.playback;

public interface PlayerStateListener 
{
	void onStateChanged(PlayerState state);
}
