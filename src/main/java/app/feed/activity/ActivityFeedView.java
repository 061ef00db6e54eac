/*
 * Contract for the activity-feed screen: calls that hand it events or filters, switch it between
 * content, loading, error and empty states, scroll to an event, and read or refresh single
 * displayed events.
 */
package app.feed.activity;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.feed.filter.EventFilter;

import java.util.List;

public interface ActivityFeedView {
    void filterEvents(EventFilter filter);

    void setEvents(List<CameraEvent> events);

    void clearFilter();

    void setGlobalFilter(EventFilter filter);

    void showContent();

    void showNoInternet();

    void showServerError();

    void showLoadingError();

    void showNoEvents();

    void showNoStorage();

    void showNoEventsYet();

    void showLoading();

    void scrollToEvent(long eventId);

    void scrollToTop();

    CameraEvent getEvent(int pos);

    void notifyEventChanged(long eventId);
}
