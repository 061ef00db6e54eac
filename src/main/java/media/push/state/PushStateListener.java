/*
 * Notified with the new PushState value whenever the push stream's state changes.
 */
package media.push.state;

public interface PushStateListener
{
	void onStateChanged(int state);
}
