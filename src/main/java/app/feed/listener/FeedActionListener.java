/*
 * Row callbacks that open an event or show its details, by list position.
 */
package app.feed.listener;

public interface FeedActionListener {

	void onOpenEvent(int position);

	void onShowDetails(int position);
}
