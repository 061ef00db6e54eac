/*
 * A start/stop lifecycle, which PeriodicRefresher uses for its scheduled snapshot refresh.
 */
package app.refresh;

public interface Startable {

	void start ();

	void stop ();
}
