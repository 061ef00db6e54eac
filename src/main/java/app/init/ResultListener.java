/*
 * Receives the int result codes that InitialDataTask reports.
 */
package app.init;

public interface ResultListener {

	void onResult (int code);
}
