/*
 * Display contract for a timeline screen: progress, empty state, error text and list scrolling.
 */
package app.timeline.contract;

import app.ui.base.MvpView;

public interface TimelineView extends MvpView {

    void showProgress();

    void hideProgress();

    void showEmptyView();

    void hideEmptyView();

    void showError(String description);

    void scrollToPosition(int position);
}
