/*
 * Drives the activity-feed screen: it holds the event lists, runs filters off the main thread, and
 * switches which state views are visible. Data enters through setEvents, which keeps an unfiltered
 * copy, optionally runs the global filter on a computation thread, and passes the result to
 * setData; setData either swaps it into the adapter or, while a search filter is active, re-runs
 * that search. filterEvents and clearFilter go through applyFilter, which cancels any pending
 * search, filters a copy in the background and delivers it on the main thread to
 * processFilteredEvents. A "see new events" button compares the newest event's timestamp with the
 * newest one the user has scrolled to. The show methods set visibility on views held in the nested
 * ActivityFeedViews holder, which bindViews must fill before anything else runs.
 */
package app.feed.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.feature.common.recyclerview.layoutmanagers.CustomLinearLayoutManager;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;
import com.norlenex.nubo.feature.search.SearchViewWithSuggestions;

import app.log.AppLog;
import app.feed.listener.FeedActionListener;
import app.feed.filter.EventFilter;
import app.util2.KeyboardUtils;
import app.util.DisplayUtils;
import app.ui.decoration.SpacingItemDecoration;
import app.intent.UrlBuilder;
import ui.activity.feed.adapter.ActivityFeedAdapter;
import app.headers.HeaderItemDecoration;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controls the views of the activity feed
 */
public class ActivityFeedViewController implements ActivityFeedView {
    private static final String TAG = "ActivityFeedViewsContro";
    private static final int DECORATION_SPACING_DP = 8;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Unfiltered events from the last setEvents call, kept so a new global filter can be
     * re-applied to the full set.
     */
    private final List<CameraEvent> allEvents;
    private EventFilter globalFilter;
    private EventFilter searchFilter;
    /**
     * Events after the global filter; this is the input every search filter runs on.
     */
    private List<CameraEvent> events;
    /**
     * True while a search filter is set; showContent returns early and setData re-filters instead
     * of replacing the shown list.
     */
    private AtomicBoolean searching = new AtomicBoolean();
    /**
     * Pending background search, disposed whenever a new search starts so a stale result cannot
     * land after a newer one.
     */
    private Disposable filterSubscription;
    /**
     * Newest event timestamp the user has scrolled to; starts at 0, so the first data pass sets it
     * from whatever is visible.
     */
    private long latestEventTime = 0;
    private ActivityFeedViews views = new ActivityFeedViews();
    private FeedActionListener clickListener;
    private ActivityFeedAdapter adapter;


    /**
     * bindViews must run before setupRecyclerView because the latter reads the recycler view from
     * the holder. The filtering overlay is shown last and stays up until the first setData or
     * filtered result hides it.
     */
    public ActivityFeedViewController(RelativeLayout layout, FeedActionListener clickListener) {
        allEvents = new ArrayList<>();
        views.setRootLayout(layout);
        this.clickListener = clickListener;
        events = new ArrayList<>();
        bindViews();
        setupRecyclerView();
        showFilteringIndicator();
    }

    /**
     * Runs on the main thread as the search completion callback; the list is the same copy that
     * was handed to the filter.
     */
    private void applyFilteredEvents(List list) throws Exception {
        processFilteredEvents(list);
    }

    /**
     * Marks the newest event as seen before scrolling, so the next indicator check finds nothing
     * newer and keeps the button hidden.
     */
    private void onNewEventsButtonClick(View view) {
        latestEventTime = getEventTimestamp(0);
        views.getSeeNewEventsButton().setVisibility(View.GONE);
        scrollToTop();
    }

    /**
     * Main-thread completion of the global filter; the filtered list becomes the data set and the
     * no-results view reflects whether anything survived.
     */
    private void applyGlobalFilterEvents(List list) throws Exception {
        setData(list);
        updateNoResults(list.isEmpty());
    }

    /**
     * The loading image's drawable must be an AnimationDrawable, or the cast fails.
     */
    private void showLoadingSpinner() {
        views.getLoadingImage().setVisibility(View.VISIBLE);
        ((AnimationDrawable) views.getLoadingImage().getDrawable()).start();
    }

    private void hideLoadingSpinner() {
        views.getLoadingImage().setVisibility(View.GONE);
        ((AnimationDrawable) views.getLoadingImage().getDrawable()).stop();
    }

    /**
     * The indicator is hidden first so it clears even on the early return. A result equal to the
     * adapter's list is taken as unchanged, so neither the list nor the no-results view is
     * updated.
     */
    private void processFilteredEvents(List<CameraEvent> filteredEvents) {
        updateFilteringIndicator(false);
        if (filteredEvents.equals(adapter.getEvents())) {
            AppLog.logVerbose(TAG, "processFilteredEvents()::No new events should be added to the filtered events");
            return;
        }
        AppLog.logWarning(TAG, "processFilteredEvents()::Filtered events = " + filteredEvents.size());
        adapter.swapItems(filteredEvents);
        updateNoResults(filteredEvents.isEmpty());
    }

    /**
     * Used when the adapter is still empty: the observer waits for a data change, then looks the
     * event up in the adapter's list. It unregisters itself only after scrolling, so until the
     * event appears every further change repeats the search and logs the miss.
     */
    private void scrollAfterItemsAdded(final long eventId) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int index = findEventIndex(ActivityFeedViewController.this, eventId);
                if (index > -1) {
                    if (getAdapter(ActivityFeedViewController.this).getItemCount() >= index) {
                        scrollToItem(ActivityFeedViewController.this, index);
                        getAdapter(ActivityFeedViewController.this).unregisterAdapterDataObserver(this);
                    }
                } else {
                    AppLog.logDebug(TAG, "scrollAfterItemsAreAdded()::Failed to find event with ID = " + eventId);
                }
            }
        });
    }

    /**
     * The header height, converted by getDimension to pixels, is used as the offset so the target
     * item lands below the header instead of under it.
     */
    private void scrollToItemWithHeaderOffset(int index) {
        int offset = (int) views.getRecyclerView().getContext().getResources().getDimension(R.dimen.height_activity_feed_header);
        layoutManager.scrollToPositionWithOffset(index, offset);
    }

    /**
     * While searching, new data is run through the current search filter with no overlay, so
     * results stay up to date without dimming the screen. Otherwise the list is shown directly and
     * the overlay from the constructor or an earlier filter is cleared.
     */
    private void setData(List<CameraEvent> events) {
        this.events = events;
        updateNewEventsIndicator();
        if (!searching.get()) {
            AppLog.logWarning(TAG, "setData()::New events = " + events.size());
            adapter.swapItems(events);
            updateFilteringIndicator(false);
        } else {
            AppLog.logWarning(TAG, "setData()::Search in progress, updating search results...");
            applyFilter(events, searchFilter, false);
        }
    }

    /**
     * The no-results view sits inside the scroll container, so both are shown or hidden together.
     */
    private void updateNoResults(boolean noResults) {
        if (noResults) {
            views.getScrollView().setVisibility(View.VISIBLE);
            views.getNoResultsView().setVisibility(View.VISIBLE);
        } else {
            views.getScrollView().setVisibility(View.GONE);
            views.getNoResultsView().setVisibility(View.GONE);
        }
    }

    /**
     * Spacing is given in dp and converted to pixels for the decoration; the header decoration
     * reads from the same adapter that holds the data.
     */
    private void setupRecyclerView() {
        layoutManager = new CustomLinearLayoutManager(M2Application.getAppContext(), RecyclerView.VERTICAL, false);
        views.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new ActivityFeedAdapter(M2Application.getAppContext(), clickListener);
        views.getRecyclerView().setAdapter(adapter);
        views.getRecyclerView().addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(DECORATION_SPACING_DP, M2Application.getAppContext())));
        views.getRecyclerView().addItemDecoration(new HeaderItemDecoration(adapter));
        // A zero change duration makes notifyItemChanged redraw the row at once instead of
        // cross-fading.
        RecyclerView.ItemAnimator itemAnimator = views.getRecyclerView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }
        views.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The new-events button is re-evaluated only when scrolling stops, not on every
                // scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshNewEventsIndicator(ActivityFeedViewController.this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        setupNoStorageButtons();
    }

    /**
     * Each button opens the URL UrlBuilder returns for its own argument, using the application
     * context.
     */
    private void setupNoStorageButtons() {
        views.getNoStorageView().findViewById(R.id.no_storage_button).setOnClickListener((v) -> {
            Context context = M2Application.getAppContext();
            String websiteUrl = UrlBuilder.getWebsiteUrl(context, 0);
            KeyboardUtils.openUrl(context, websiteUrl);
        });
        views.getNoStorageView().findViewById(R.id.no_storage_link).setOnClickListener((v) -> {
            Context context = M2Application.getAppContext();
            String websiteUrl = UrlBuilder.getWebsiteUrl(context, 4);
            KeyboardUtils.openUrl(context, websiteUrl);
        });
    }

    /**
     * Dims the screen and starts the frame animation; hideFilteringIndicator undoes both.
     */
    private void showFilteringIndicator() {
        views.getDimBackground().setVisibility(View.VISIBLE);
        views.getLoadingIcon().setVisibility(View.VISIBLE);
        views.getLoadingIcon().startFrames();
    }

    /**
     * Posting to the view's queue runs the spinner change on the UI thread whatever thread calls
     * this.
     */
    private void startLoadingAnimation() {
        views.getLoadingImage().post(this::showLoadingSpinner);
    }

    private void stopLoadingAnimation() {
        views.getLoadingImage().post(this::hideLoadingSpinner);
    }

    private void updateFilteringIndicator(boolean filtering) {
        if (filtering) {
            showFilteringIndicator();
        } else {
            hideFilteringIndicator();
        }
    }

    /**
     * Example: timestamps [500, 400, 300], first visible position 1, latestEventTime 300: it rises
     * to 400, and since 500 > 400 the button shows. At 0 it would become 500 and the button would
     * hide. With no visible item (position -1) it is set to the first event's time and the button
     * is left as it is. Timestamps come from events, the globally filtered list.
     */
    private void updateNewEventsIndicator() {
        if (!events.isEmpty()) {
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position >= 0 && position < events.size()) {
                long lastVisibleEventTime = getEventTimestamp(position);
                if (lastVisibleEventTime > latestEventTime) {
                    latestEventTime = lastVisibleEventTime;
                }
                long firstEventTime = getEventTimestamp(0);
                if (firstEventTime > latestEventTime) {
                    views.getSeeNewEventsButton().setVisibility(View.VISIBLE);
                } else {
                    views.getSeeNewEventsButton().setVisibility(View.GONE);
                }
            } else {
                latestEventTime = events.get(0).getTimestampMillis();
            }
        }
    }

    // Accessors used by the anonymous listeners
    public static void refreshNewEventsIndicator(ActivityFeedViewController controller) {
        controller.updateNewEventsIndicator();
    }

    public static int findEventIndex(ActivityFeedViewController controller, long eventId) {
        return controller.indexOfEventId(eventId);
    }

    public static ActivityFeedAdapter getAdapter(ActivityFeedViewController controller) {
        return controller.adapter;
    }

    public static void scrollToItem(ActivityFeedViewController controller, int index) {
        controller.scrollToItemWithHeaderOffset(index);
    }

    /**
     * filter null means clearing the search: the given list is swapped straight back in, the
     * no-results views are hidden, and the overlay requested by showIndicator is hidden again at
     * once. A non-null filter works on a copy, so later changes to events or the adapter's list do
     * not affect the background pass.
     */
    private void applyFilter(List<CameraEvent> events, EventFilter filter, boolean showIndicator) {
        if (filterSubscription != null) {
            filterSubscription.dispose();
        }
        searching.set(filter != null);
        this.searchFilter = filter;
        updateFilteringIndicator(showIndicator);
        if (filter == null) {
            AppLog.logWarning(TAG, "filterEvents()::Show all events");
            // Reset to previous data state
            adapter.swapItems(events);
            views.getScrollView().setVisibility(View.GONE);
            views.getNoResultsView().setVisibility(View.GONE);
            updateFilteringIndicator(false);
        } else {
            // Filter out events according to the filter's criteria
            final List<CameraEvent> eventsCopy = new ArrayList<>(events);
            filterSubscription = createFilterCompletable(eventsCopy, filter)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> applyFilteredEvents(eventsCopy));
        }
    }

    /**
     * The filter runs synchronously inside create, so its thread is whatever subscribeOn picks
     * (computation here). Completion is signalled only if nobody disposed the subscription
     * meanwhile, so a cancelled search never reaches the main-thread callback. The log gives
     * seconds: 1500 ms prints 1.5 s.
     */
    private Completable createFilterCompletable(List<CameraEvent> eventsCopy, EventFilter filter) {
        return Completable.create((emitter) -> {
            AppLog.logWarning(TAG, "filterEventsAsync()::List size = " + eventsCopy.size());
            long t = System.currentTimeMillis();
            filter.filter(eventsCopy, M2Application.getCameraManager());
            double dt = System.currentTimeMillis() - t;
            AppLog.logWarning(TAG, "filterEventsAsync()::Spent " + (dt / 1000.0) + " s.");
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            } else {
                AppLog.logDebug(TAG, "filterEventsAsync()::Request was cancelled");
            }
        });
    }

    /**
     * Reads from events, not from the adapter's possibly search-filtered list.
     */
    private long getEventTimestamp(int position) {
        CameraEvent event = events.get(position);
        return event.getTimestampMillis();
    }

    /**
     * Linear search over the adapter's displayed list, so an event hidden by the current search is
     * reported as missing (-1).
     */
    private int indexOfEventId(long eventId) {
        List<CameraEvent> adapterEvents = adapter.getEvents();
        for (int i = 0, size = adapterEvents.size(); i < size; i++) {
            if (adapterEvents.get(i).getEventId() == eventId) {
                return i;
            }
        }
        return -1;
    }

    private void hideFilteringIndicator() {
        views.getDimBackground().setVisibility(View.GONE);
        views.getLoadingIcon().stopFrames();
        views.getLoadingIcon().setVisibility(View.GONE);
    }

    /**
     * Every state view is looked up once from the root layout; the holder must be filled before
     * any show method or the recycler setup uses it.
     */
    private void bindViews() {
        views.setRecyclerView((RecyclerView) views.getRootLayout().findViewById(R.id.activity_feed_recycler_view));
        views.setScrollView((RelativeLayout) views.getRootLayout().findViewById(R.id.activity_feed_scroll_view));
        views.setLoadingImage((ImageView) views.getRootLayout().findViewById(R.id.activity_feed_loading));
        views.setNoEventView(views.getRootLayout().findViewById(R.id.activity_feed_no_event_detected));
        views.setNoStorageView(views.getRootLayout().findViewById(R.id.activity_feed_no_storage));
        views.setOfflineIndicator(views.getRootLayout().findViewById(R.id.fragment_feed_offline_indicator));
        views.setNoInternetText((TextView) views.getOfflineIndicator().findViewById(R.id.layout_no_internet_connection_text));
        views.setNoStorageTitle((TextView) views.getRootLayout().findViewById(R.id.no_storage_title));
        views.setSearchView((SearchViewWithSuggestions) views.getRootLayout().findViewById(R.id.view_search));
        views.setNoResultsView(views.getRootLayout().findViewById(R.id.activity_feed_no_results));
        views.setDimBackground(views.getRootLayout().findViewById(R.id.dim_background));
        views.setLoadingIcon((AnimatedImageView) views.getRootLayout().findViewById(R.id.icon_loading));
        views.setSeeNewEventsButton((TextView) views.getRootLayout().findViewById(R.id.btn_see_new_events));
        views.getSeeNewEventsButton().setOnClickListener((v) -> onNewEventsButtonClick(v));
    }

    /**
     * Shares the offline indicator with showServerError; only its text differs.
     */
    @Override
    public void showNoInternet() {
        stopLoadingAnimation();
        views.getRecyclerView().setVisibility(View.GONE);
        views.getNoStorageView().setVisibility(View.GONE);
        views.getNoEventView().setVisibility(View.GONE);
        views.getSearchView().setVisibility(View.GONE);
        views.getScrollView().setVisibility(View.VISIBLE);
        views.getNoInternetText().setText(R.string.NoInternetConnection);
        views.getOfflineIndicator().setVisibility(View.VISIBLE);
    }

    @Override
    public void filterEvents(EventFilter filter) {
        applyFilter(events, filter, true);
    }

    @Override
    public void setEvents(final List<CameraEvent> events) {
        allEvents.clear();
        allEvents.addAll(events);
        if (globalFilter != null) {
            createFilterCompletable(events, globalFilter).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> applyGlobalFilterEvents(events), (error) -> {
                    AppLog.logError(TAG, "filterEventsAsync()::Global filter failed", error);
                });
        } else {
            setData(events);
        }
    }

    /**
     * The bounds check against getItemCount guards against the adapter's count differing from its
     * event list.
     */
    @Override
    public void notifyEventChanged(long eventId) {
        final int index = indexOfEventId(eventId);
        if (index > -1) {
            if (index < adapter.getItemCount()) {
                adapter.notifyItemChanged(index);
            }
        } else {
            AppLog.logDebug(TAG, "notifyItemChanged()::Failed to find event with ID = " + eventId);
        }
    }

    @Override
    public void clearFilter() {
        applyFilter(events, null, true);
    }

    /**
     * Passes a fresh copy because setEvents clears allEvents before adding the argument; passing
     * allEvents itself would empty it before it could be re-filtered.
     */
    @Override
    public void setGlobalFilter(EventFilter filter) {
        globalFilter = filter;
        setEvents(new ArrayList<>(allEvents));
    }

    /**
     * Reuses the no-events-yet layout and then replaces its title, so the two calls must stay in
     * this order.
     */
    @Override
    public void showNoEvents() {
        showNoEventsYet();
        views.getNoStorageTitle().setText(M2Application.getAppContext().getString(R.string.NoEvents));
    }

    @Override
    public void showServerError() {
        stopLoadingAnimation();
        views.getRecyclerView().setVisibility(View.GONE);
        views.getNoStorageView().setVisibility(View.GONE);
        views.getNoEventView().setVisibility(View.GONE);
        views.getSearchView().setVisibility(View.GONE);
        views.getScrollView().setVisibility(View.VISIBLE);
        views.getNoInternetText().setText(R.string.ServerError);
        views.getOfflineIndicator().setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoEventsYet() {
        stopLoadingAnimation();
        views.getRecyclerView().setVisibility(View.GONE);
        views.getNoEventView().setVisibility(View.GONE);
        views.getOfflineIndicator().setVisibility(View.GONE);
        views.getSearchView().setVisibility(View.GONE);
        views.getNoStorageView().setVisibility(View.VISIBLE);
        views.getScrollView().setVisibility(View.VISIBLE);
        views.getNoStorageTitle().setText(M2Application.getAppContext().getString(R.string.NoEventsYet));
    }

    @Override
    public void showLoadingError() {
        stopLoadingAnimation();
        views.getRecyclerView().setVisibility(View.GONE);
        views.getNoStorageView().setVisibility(View.GONE);
        views.getOfflineIndicator().setVisibility(View.GONE);
        views.getSearchView().setVisibility(View.GONE);
        views.getScrollView().setVisibility(View.VISIBLE);
        views.getNoEventView().setVisibility(View.VISIBLE);
        views.getRootLayout().invalidate();
    }

    @Override
    public void showLoading() {
        views.getRecyclerView().setVisibility(View.GONE);
        views.getNoStorageView().setVisibility(View.GONE);
        views.getNoEventView().setVisibility(View.GONE);
        views.getOfflineIndicator().setVisibility(View.GONE);
        views.getSearchView().setVisibility(View.GONE);
        views.getScrollView().setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * An empty adapter means data has not arrived yet, so the scroll is deferred until the next
     * data change; otherwise it jumps at once with the header offset.
     */
    @Override
    public void scrollToEvent(long eventId) {
        if (adapter.getItemCount() == 0) {
            scrollAfterItemsAdded(eventId);
        } else {
            final int index = indexOfEventId(eventId);
            if (index > -1) {
                scrollToItemWithHeaderOffset(index);
            } else {
                AppLog.logDebug(TAG, "scrollToEvent()::Failed to find event with ID = " + eventId);
            }
        }
    }

    /**
     * While a search is active the visibility state is left as it is, so the list and search view
     * stay as the search left them.
     */
    @Override
    public void showContent() {
        if (searching.get()) {
            return;
        }
        stopLoadingAnimation();
        views.getNoStorageView().setVisibility(View.GONE);
        views.getNoEventView().setVisibility(View.GONE);
        views.getScrollView().setVisibility(View.GONE);
        views.getOfflineIndicator().setVisibility(View.GONE);
        views.getRecyclerView().setVisibility(View.VISIBLE);
        views.getSearchView().setVisibility(View.VISIBLE);
    }

    @Override
    public CameraEvent getEvent(int position) {
        return adapter.getEvent(position);
    }

    @Override
    public void scrollToTop() {
        views.getRecyclerView().scrollToPosition(0);
    }

    /**
     * Hides only the list and no-event views; the offline indicator, scroll container and search
     * view keep their current visibility.
     */
    @Override
    public void showNoStorage() {
        views.getRecyclerView().setVisibility(View.GONE);
        views.getNoEventView().setVisibility(View.GONE);
        views.getNoStorageView().setVisibility(View.VISIBLE);
        stopLoadingAnimation();
    }

    /**
     * Holder for the screen's view references, filled by bindViews; the private constructor means
     * only the outer controller creates one. Each setter stores the view and returns it.
     */
    public static class ActivityFeedViews {
        private TextView noInternetText;
        private RelativeLayout rootLayout;
        private TextView seeNewEventsButton;
        private ImageView loadingImage;
        private View noResultsView;
        private View dimBackground;
        private AnimatedImageView loadingIcon;
        private RecyclerView recyclerView;
        private View noEventView;
        private View noStorageView;
        private RelativeLayout scrollView;
        private View offlineIndicator;
        private SearchViewWithSuggestions searchView;
        private TextView noStorageTitle;

        private ActivityFeedViews() {}

        public TextView getNoInternetText() {
            return noInternetText;
        }

        public TextView setNoInternetText(TextView noInternetText) {
            this.noInternetText = noInternetText;
            return noInternetText;
        }

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public RelativeLayout setRootLayout(RelativeLayout rootLayout) {
            this.rootLayout = rootLayout;
            return rootLayout;
        }

        public TextView getSeeNewEventsButton() {
            return seeNewEventsButton;
        }

        public TextView setSeeNewEventsButton(TextView seeNewEventsButton) {
            this.seeNewEventsButton = seeNewEventsButton;
            return seeNewEventsButton;
        }

        public ImageView getLoadingImage() {
            return loadingImage;
        }

        public ImageView setLoadingImage(ImageView loadingImage) {
            this.loadingImage = loadingImage;
            return loadingImage;
        }

        public View getNoResultsView() {
            return noResultsView;
        }

        public View setNoResultsView(View noResultsView) {
            this.noResultsView = noResultsView;
            return noResultsView;
        }

        public View getDimBackground() {
            return dimBackground;
        }

        public View setDimBackground(View dimBackground) {
            this.dimBackground = dimBackground;
            return dimBackground;
        }

        public AnimatedImageView getLoadingIcon() {
            return loadingIcon;
        }

        public AnimatedImageView setLoadingIcon(AnimatedImageView loadingIcon) {
            this.loadingIcon = loadingIcon;
            return loadingIcon;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public RecyclerView setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return recyclerView;
        }

        public View getNoEventView() {
            return noEventView;
        }

        public View setNoEventView(View noEventView) {
            this.noEventView = noEventView;
            return noEventView;
        }

        public View getNoStorageView() {
            return noStorageView;
        }

        public View setNoStorageView(View noStorageView) {
            this.noStorageView = noStorageView;
            return noStorageView;
        }

        public RelativeLayout getScrollView() {
            return scrollView;
        }

        public RelativeLayout setScrollView(RelativeLayout scrollView) {
            this.scrollView = scrollView;
            return scrollView;
        }

        public View getOfflineIndicator() {
            return offlineIndicator;
        }

        public View setOfflineIndicator(View offlineIndicator) {
            this.offlineIndicator = offlineIndicator;
            return offlineIndicator;
        }

        public SearchViewWithSuggestions getSearchView() {
            return searchView;
        }

        public SearchViewWithSuggestions setSearchView(SearchViewWithSuggestions searchView) {
            this.searchView = searchView;
            return searchView;
        }

        public TextView getNoStorageTitle() {
            return noStorageTitle;
        }

        public TextView setNoStorageTitle(TextView noStorageTitle) {
            this.noStorageTitle = noStorageTitle;
            return noStorageTitle;
        }
    }
}
