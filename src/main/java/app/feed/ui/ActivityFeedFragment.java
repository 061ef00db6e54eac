/*
 * Shows a zone's camera events as a feed and reacts to connection state, search text, filters,
 * downloads and opened notifications. startFeed and pauseFeed bracket each run: they register and
 * unregister the event bus and download receiver, and add or clear the Rx subscriptions held in
 * disposables. The main subscription combines stored events with the zone's cameras, keeps events
 * from named cameras, debounces, and hands the list to the view controller on the main thread.
 * filterEvents writes the camera list and showEvents reads it, both under a lock, and the dialog
 * field keeps one dialog at a time.
 */
package app.feed.ui;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.download.DownloadEventReceiver;
import com.norlenex.nubo.data.model.DownloadProgress;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.feature.search.SearchViewWithSuggestions;
import com.norlenex.nubo.feature.timeline.TimelineActivity;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import app.download.EventDownloader;
import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.bus.EventBusHolder;
import app.concurrent.ThreadPools;
import app.feed.activity.ActivityFeedView;
import app.feed.activity.ActivityFeedViewController;
import app.feed.filter.CameraEventFilter;
import app.feed.filter.EventFilter;
import app.feed.filter.SearchEventFilter;
import app.feed.listener.FeedActionListener;
import ui.events.menu.EventMoreMenuDialog;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.taldalio.device.CameraNotification;
import app.ui.button.LoadingButton;
import app.ui.dialog.AlertDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFeedFragment extends Fragment {

	private static final String TAG = "ActivityFeedFragment";

	/**
	 * Delay in milliseconds before showEventWithDelay scrolls to an event.
	 */
	private static final int SELECT_DELAY_MS = 500;
	/**
	 * Quiet period of the feed subscription: a combined result followed within 500 ms by a newer
	 * one is dropped, so a burst of updates renders once.
	 */
	public static final int DELAY_MS = 500;
	/**
	 * Event count above which a list is shown even when the event store lacks events for some
	 * cached camera; see showEvents.
	 */
	public static final int EVENT_BATCH_THRESHOLD = 5;

	/**
	 * Connection code: 1 online, 2 offline, 3 server down, as applyServerState and the on*
	 * handlers read and set it. Starts online.
	 */
	private int serverState = 1;

	private View rootView;
	private SearchViewWithSuggestions searchView;
	private long zoneId;
	private DownloadEventReceiver downloadReceiver;
	private EventFilter eventFilter;
	private ImageView dimBackground, loadingIcon;
	/**
	 * Camera id to name, rebuilt on each combined emission; an event is kept only when its camera
	 * maps to a non-null name.
	 */
	private final LongSparseArray<String> cameraNames = new LongSparseArray<>();
	/**
	 * Latest camera list of the zone, guarded by its own monitor: filterEvents writes it upstream
	 * of observeOn while showEvents reads it on the main thread.
	 */
	private final List<Camera> cameras = new ArrayList<>();
	/**
	 * Last dialog shown; canShowDialog checks it so a new dialog is not stacked on one still on
	 * screen.
	 */
	private Dialog dialog;

	private ActivityFeedView feedController;

	/**
	 * Holds the feed, search and notification subscriptions of the current run; pauseFeed clears
	 * them all.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Test if is safe to show a dialog in this fragment
	 *
	 * @return true if not safe to show dialog and false if safe
	 */
	private boolean canShowDialog() {
		// True, meaning do not show, when the fragment is not visible to the user or the last
		// dialog is still showing. Each dialog path returns early on true.
		return !getUserVisibleHint() || (dialog != null && dialog.isShowing());
	}

	// region user interaction

	private void showSaveError(String error) {
		if (canShowDialog()) {
			return;
		}

		// A null or empty error message falls back to the generic issue text.
		dialog = new AlertDialogBuilder(getActivity())
				.setTitle(getString(R.string.UnableToSaveVideo))
				.setMessage(TextUtils.isEmpty(error) ? getString(R.string.AnIssueOccured) : error)
				.setOkText(getString(R.string.Continue))
				.build();

		dialog.show();
	}


	private void showEventDetails(int postion) {
		if (canShowDialog() || getActivity() == null)
			return;
		// Builds the details menu for the event that the controller holds at this adapter
		// position.
		dialog = new EventMoreMenuDialog(getActivity(), feedController.getEvent(postion));
		dialog.show();
	}
	// endregion

	/**
	 * Check the state of the server and take the appropriate action.
	 */
	private void applyServerState() {
		// Codes other than 1, 2 or 3 fall through and change nothing on screen.
		switch (serverState) {
			case 1:
				onOnline();
				break;
			case 2:
				onOffline();
				break;
			case 3:
				onServerDown();
				break;
		}
	}

	/**
	 * Combines the stored events with the cameras of the zone and shows the result in the feed.
	 *
	 * @return subscription that observes the activity feed
	 */
	private Disposable subscribeToEvents() {
		// Emits the zone's camera list each time it changes; zoneId is read from the fragment
		// arguments in onCreateView.
		Observable<List<Camera>> cameras = M2Application.getCameraManager().observeItems(zoneId);

		// combineLatest reruns filterEvents whenever the event store or the camera list emits,
		// once both have emitted. debounce then drops results that a newer one follows within
		// DELAY_MS, observeOn delivers the survivor to showEvents on the main thread, and
		// subscribeOn starts the sources on the io scheduler.
		return Observable.combineLatest(
				M2Application.getEventManager().observeEvents(),
				cameras,
				this::filterEvents)
				.debounce(DELAY_MS, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(this::showEvents);
	}

	/**
	 * Shows the events in the recycler view and hides the loading indicator once they are displayed.
	 */
	private void showEvents(List<CameraEvent> cameraEvents) {
		// The controller exists only after initViews, so results that arrive before the views are
		// built are dropped.
		if (feedController == null) {
			return;
		}

		List<Long> cached;
		// Copies the ids under the lock so filterEvents cannot swap the list in the middle of the
		// read.
		synchronized (cameras) {
			cached = Observable.fromIterable(cameras)
					.map(Camera::getCameraId)
					.toList().blockingGet();
		}

		// containsAll is asked about every cached camera id; when any is missing, removeEvents is
		// given the whole id list, not just the missing ids.
		boolean hasCameras = M2Application.getEventManager().containsAll(cached);
		if (!hasCameras) {
			// fetches the latest events of these cameras from the server
			M2Application.getEventManager().removeEvents(cached);
		}

		// Worked cases: no events with all cameras covered shows the loading error. Six events
		// with a camera missing still shows content, since 6 exceeds 5. Three events with a camera
		// missing changes nothing and leaves the loading overlay up until a later emission.
		if (cameraEvents.size() == 0 && hasCameras) {
			feedController.setEvents(cameraEvents);
			feedController.showLoadingError();
			hideLoading();
		} else if (cameraEvents.size() > EVENT_BATCH_THRESHOLD || hasCameras) {
			feedController.setEvents(cameraEvents);
			feedController.showContent();
			hideLoading();
		}
	}

	/**
	 * Keeps only the events whose camera is in the given list and remembers those cameras and their names.
	 *
	 * @param cameraEvents   all stored events.
	 * @param allowedCameras cameras from {@link ActivityFeedFragment#subscribeToEvents()}.
	 * @return the list of events to be shown in the recycle view.
	 */
	private List<CameraEvent> filterEvents(List<CameraEvent> cameraEvents, List<Camera> allowedCameras) {
		// Replaces the shared list under the same lock that showEvents reads it with.
		synchronized (cameras) {
			cameras.clear();
			cameras.addAll(allowedCameras);
		}

		// Cleared and refilled on every emission, so a camera gone from the zone stops matching at
		// once.
		cameraNames.clear();

		List<CameraEvent> filteredEvents = new ArrayList<>();

		for (Camera camera : allowedCameras) {
			cameraNames.put(camera.getCameraId(), camera.getNameNullable());
		}

		for (CameraEvent cameraEvent : cameraEvents) {
			// A camera with a null name puts null in the map, so its events are dropped just like
			// events from cameras outside the zone.
			if (cameraNames.get(cameraEvent.getCameraId()) != null) {
				filteredEvents.add(cameraEvent);
			}
		}

		return filteredEvents;
	}

	/**
	 * Handles a download status update: shows an error dialog on failure, otherwise refreshes the event's row.
	 *
	 * @param status the current download progress.
	 */
	private void onDownloadStatus(DownloadProgress status) {
		// An error status opens the save error dialog; any other status only refreshes the row of
		// the event whose download moved on.
		if (status.getStatus() == EventDownloader.DownloadStatus.Error) {
			showSaveError(status.getError());
		} else {
			// Row updates touch views, so they are posted to the main thread.
			ThreadPools.runOnMainThread(() -> updateDownloadProgress(status));
		}
	}

	private void updateDownloadProgress(DownloadProgress progress) {
		feedController.notifyEventChanged(progress.getCameraEventId());
	}

	private void showLoading() {
		// Requires the loading icon's drawable to be an AnimationDrawable; the cast throws
		// otherwise.
		ImageView gif = loadingIcon;
		gif.setVisibility(View.VISIBLE);
		dimBackground.setVisibility(View.VISIBLE);
		((AnimationDrawable) gif.getDrawable()).start();
	}

	private void hideLoading() {
		ImageView gif = loadingIcon;
		gif.setVisibility(View.GONE);
		dimBackground.setVisibility(View.GONE);
		((AnimationDrawable) gif.getDrawable()).stop();
	}

	private void setupRetryButton() {
		ViewGroup container = rootView.findViewById(R.id.layout_purple_button_container);
		LoadingButton.showText(container, getString(R.string.Refresh));

		View button = container.findViewById(R.id.layout_purple_button_view);
		// The click only asks the network receiver to check the connection; it does not reload the
		// feed itself.
		button.setOnClickListener(v -> NetworkChangeReceiver.checkConnection());
	}

	private void initViews() {
		AppLog.logWarning(TAG, "initViews: ");
		searchView = rootView.findViewById(R.id.view_search);
		searchView.setComponentName(getActivity().getComponentName());
		searchView.setSuggestionsEnabled(true);
		searchView.setHintText(getString(R.string.SearchCameraEventTypeDate));
		dimBackground = rootView.findViewById(R.id.dim_background);
		loadingIcon = rootView.findViewById(R.id.icon_loading);
		setupRetryButton();

		RelativeLayout root = rootView.findViewById(R.id.activity_feed_root_view);

		// Created once per inflated view and handed the filter that setFilters stored before the
		// view existed.
		feedController = new ActivityFeedViewController(root, createActionListener());
		feedController.setGlobalFilter(eventFilter);
	}

	/**
	 * Create implementation of {@link FeedActionListener} interface to handle user interaction on the recycler view.
	 */
	private FeedActionListener createActionListener() {
		return new FeedActionListener() {
			@Override
			public void onOpenEvent(int position) {
				openEventAt(position);
			}

			@Override
			public void onShowDetails(int position) {
				ActivityFeedFragment.this.showEventDetails(position);
			}
		};
	}

	public void setFilters(Set<String> cameraNames, Set<String> eventTypes) {
		// Both sets empty removes the global filter. Otherwise each set is mapped to formatted
		// names, and an empty set means no restriction in CameraEventFilter.
		if (cameraNames.isEmpty() && eventTypes.isEmpty()) {
			eventFilter = null;
		} else {
			eventFilter = new CameraEventFilter(buildFilterIds(0, cameraNames),
					buildFilterIds(1, eventTypes));
		}
		// Before initViews the controller is null; the stored filter is applied when the
		// controller is created.
		if (feedController != null) {
			feedController.setGlobalFilter(eventFilter);
		}
	}

	private Set<String> buildFilterIds(int filterTypeCamera, Set<String> nameOrTypes) {
		// Maps each entry through the feed filter manager, with 0 for camera names and 1 for event
		// types, blocking the caller. The HashSet drops entries that format to the same string.
		return new HashSet<>(Observable
				.fromIterable(nameOrTypes)
				.map(s -> M2Application.getAppComponent().getFeedFilterManager().formatName(filterTypeCamera, s))
				.toList()
				.blockingGet());
	}

	/**
	 * Once the fragment is paused unsubscribe the notification
	 */
	private void pauseFeed() {
		// Runs even when nothing is registered: the bus check, the receiver null check and the
		// caught exception each turn their step into a no-op, which startFeed relies on.
		unregisterBus();
		unregisterDownloadReceiver();
		// clear rather than dispose, so the same container takes new subscriptions on the next
		// startFeed.
		disposables.clear();
	}

	/**
	 * Once the fragment is resumed the subscribe to the notification and check the sever status.
	 */
	private void startFeed() {
		// setUserVisibleHint and onResume both start the feed. A second start replaces the first
		// run, whose subscription would otherwise filter into the same fields at the same time.
		pauseFeed();
		registerBus();
		// Read fresh on each start, so the offline or server error screen matches the network now
		// and not the state at the last pause.
		serverState = M2Application.getMasterManager().getNetworkState();
		applyServerState();
		registerDownloadReceiver();
		// The first result arrives only after the debounce window.
		disposables.add(subscribeToEvents());

		if (feedController != null) {
			// The search stream and the loading overlay need views, so both are skipped when
			// startFeed runs before onCreateView has built them.
			disposables.add(searchView.getOnQueryChangedObservable()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onQueryChanged));
			// The overlay stays until showEvents reaches one of its display branches.
			showLoading();
		}
	}

	private void onQueryChanged(String query) {
		// Each non-empty query builds a new case-insensitive search filter; a null or empty query
		// clears it.
		if (!TextUtils.isEmpty(query)) {
			feedController.filterEvents(new SearchEventFilter(query));
		} else {
			feedController.clearFilter();
		}
	}

	private void registerDownloadReceiver() {
		// Without a context no receiver is registered, and downloadReceiver keeps its previous
		// value.
		if (getContext() == null) {
			return;
		}
		downloadReceiver = new DownloadEventReceiver(this::onDownloadStatus);
		// The receiver takes broadcasts with this action and turns them into DownloadProgress
		// updates for onDownloadStatus.
		IntentFilter filter = new IntentFilter("Download Status Listener");
		getContext().registerReceiver(downloadReceiver, filter);
	}

	private void unregisterDownloadReceiver() {
		if (downloadReceiver != null && getContext() != null) {
			try {
				getContext().unregisterReceiver(downloadReceiver);
			} catch (IllegalArgumentException e) {
				AppLog.logDebug(TAG, "unregisterDownloadReceiver(): " + e.getMessage());
			}
		}
	}

	private void registerBus() {
		// EventBus rejects a second registration of the same subscriber, and startFeed can run
		// more than once, hence the check.
		if (!EventBusHolder.BUS.isRegistered(this)) {
			EventBusHolder.BUS.register(this);
		}
	}

	private void unregisterBus() {
		if (EventBusHolder.BUS.isRegistered(this)) {
			EventBusHolder.BUS.unregister(this);
		}
	}

	private void selectEvent(CameraEvent cameraEvent) {
		selectEventById(cameraEvent.getEventId());
	}

	private void selectEventById(long eventId) {
		if (feedController != null) {
			// Ignored until the views and controller exist.
			feedController.scrollToEvent(eventId);
		}
	}

	private void onNotificationError(Throwable throwable) throws Exception {
		AppLog.logWarning(TAG, "onError: " + throwable);
		// A failed fetch of a notified event ends in the unavailable dialog, subject to
		// canShowDialog.
		showEventUnavailable();
	}

	private void startTimeline(CameraEvent cameraEvent) {
		// Opens the timeline for the event's camera at the event's time in milliseconds.
		startActivity(TimelineActivity.createIntentAtTimestamp(getActivity(), cameraEvent.getCameraId(), cameraEvent.getTimestampMillis()));
	}

	private void postOpenEvent(CameraEvent event, @CameraNotification.NotificationType int type) {
		// Opening is posted to the main thread, whatever thread the fetch callback runs on.
		ThreadPools.runOnMainThread(() -> openEventForType(type, event));
	}

	private void openEventForType(int type, CameraEvent event) {
		// Notification type 1 only scrolls the feed to the event after SELECT_DELAY_MS; any other
		// type opens the timeline.
		if (type == 1) {
			showEventWithDelay(event);
		} else {
			openEvent(event);
		}
	}

	private void openEventAt(int position) {
		openEvent(feedController.getEvent(position));
	}

	private void openEvent(CameraEvent cameraEvent) {
		AppLog.logWarning(TAG, "openEvent()::Event = [" + cameraEvent + "]");

		// A null event, a hidden fragment or a showing dialog leaves the feed as it is.
		if (!canShowDialog() && cameraEvent != null && isEventOpenable(cameraEvent.getType())) {
			startTimeline(cameraEvent);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInternetConnectionEvent(ConnectionState connectionState) {
		AppLog.logWarning(TAG, "onInternetConnectionEvent() called with: internetConnectionEvent = [" + connectionState + "]");

		// Delivered on the main thread, so the controller's view calls in these handlers run
		// there.
		switch (connectionState) {
			case Online:
				onOnline();
				break;
			case Offline:
				onOffline();
				break;
			case ServerDown:
				onServerDown();
				break;
		}
	}

	@Subscribe
	public void onNotificationEvent(CameraNotification cameraNotification) {
		if (cameraNotification == null) {
			return;
		}
		// Handles the notification, then removes the sticky copy so a later resume or visibility
		// change does not open it again.
		subscribeToNotification(cameraNotification);
		EventBusHolder.BUS.removeStickyEvent(CameraNotification.class);
	}

	private void subscribeToNotification(final CameraNotification cameraNotification) {
		final CameraEvent cameraEvent = cameraNotification.getCameraEvent();
		// Fetches the full event by id from the server: success posts the open for the
		// notification's type, and failure shows the unavailable dialog. The subscription joins
		// disposables, so pausing cancels a pending fetch.
		disposables.add(M2Application.getServerApi().getJobService()
				.getEvent(cameraEvent.getEventId())
				.subscribe(
						eventResponse -> handleNotificationEvent(cameraNotification, eventResponse),
						this::onNotificationError
				));
	}

	private void handleNotificationEvent(CameraNotification cameraNotification, CameraEvent cameraEvent) throws Exception {
		postOpenEvent(cameraEvent, cameraNotification.getNotificationType());
	}

	private boolean isEventOpenable(String eventType) {
		return true;
	}

	private void showEventUnavailable() {
		if (canShowDialog()) {
			return;
		}

		dialog = new AlertDialogBuilder(getActivity())
				.setTitle(getString(R.string.EventRecordingUnavailable))
				.setMessage(getString(R.string.TheEventYouAreTryingToViewIsUnavailable))
				.setOkText(getString(R.string.Continue))
				.build();

		dialog.show();
	}

	public void setSearchQuery(String query) {
		// searchView is null before onCreateView, so this needs the views built.
		searchView.setQueryText(query);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read on every call, so zoneId follows the latest arguments even when the view below is
		// reused.
		if (getArguments() != null) {
			zoneId = getArguments().getLong("ZONE_ID");
		}

		// The view is inflated once and then reused; the detach and attach in setUserVisibleHint
		// come back here and get the same view and controller.
		if (rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_activity_feed, container, false);

		initViews();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the visible page runs a feed, so only it has one to pause; setUserVisibleHint
		// handles the hidden case.
		if (getUserVisibleHint()) {
			pauseFeed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same start as on becoming visible, followed by the pending sticky notification, if there
		// is one.
		if (getUserVisibleHint()) {
			startFeed();

			CameraNotification cameraNotification = EventBusHolder.BUS.getStickyEvent(CameraNotification.class);
			onNotificationEvent(cameraNotification);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

			// Detaching and reattaching reruns the view lifecycle, with onCreateView returning the
			// kept rootView; commitAllowingStateLoss lets this run even after state has been
			// saved.
			if (getFragmentManager() != null && isAdded()) {
				getFragmentManager().beginTransaction()
						.detach(this)
						.attach(this)
						.commitAllowingStateLoss();
			}
			startFeed();

			CameraNotification cameraNotification = EventBusHolder.BUS.getStickyEvent(CameraNotification.class);
			onNotificationEvent(cameraNotification);
		} else {
			// Becoming hidden stops the run whether or not the fragment is resumed.
			pauseFeed();
		}
	}

	public void showEventWithDelay(final CameraEvent cameraEvent) {
		// scrolls to the event after a short delay
		rootView.postDelayed(() -> selectEvent(cameraEvent), SELECT_DELAY_MS);
	}

	public void onOffline() {
		AppLog.logWarning(TAG, "isOffline()::");
		// Stored so applyServerState can replay it; the no-internet screen needs the controller,
		// which exists only after initViews.
		serverState = 2;
		if (feedController != null) {
			feedController.showNoInternet();
		}
	}

	public void onServerDown() {
		AppLog.logWarning(TAG, "serverDown()::");
		// Stored like the offline state; the server error screen also waits for the controller.
		serverState = 3;
		if (feedController != null) {
			feedController.showServerError();
		}
	}

	public void onOnline() {
		AppLog.logWarning(TAG, "isOnline::");
		// Only records the state; feed content is shown again by showEvents on its next result.
		serverState = 1;
	}
}
