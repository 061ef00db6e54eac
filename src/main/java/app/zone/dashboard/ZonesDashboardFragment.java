package app.zone.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.klinker.android.peekview.PeekViewActivity;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.common.widgets.AnimatedImageView;

import app.device.store.DeviceLoader;
import app.device.store.DialogHelper;
import app.device.store.ItemCache;
import app.device.store.ZoneStore;
import app.dashboard.zones.cards.ZoneCardSwipeCallback;
import app.dashboard.zones.cards.ZoneCardsAdapter;
import app.ui.camera.zone.ZoneCameraFilter;
import app.navigation.ScreenNavigator;
import app.util2.ColorUtils;
import app.ui.dialog.AlertDialogBuilder;
import app.concurrent.ThreadPools;
import app.log.AppLog;
import app.taldalio.device.Camera;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Dashboard showing the user's zones and their cameras.
 * <p>
 * <b>Features:</b>
 * <p>
 * <ul>
 * <li>Shows user's registered zones.</li>
 * <li>Zones can be deleted by swiping them away, with an undo option.</li>
 * <li>Zones and cameras can be filtered by a search query.</li>
 * </ul>
 * <p>
 * It uses RxJava streams to get data and update itself.
 */
public class ZonesDashboardFragment extends Fragment
{

    private static final String TAG = "ZonesDashboardFragment";
    private static final String SWIPE_ENABLED_KEY = "SWIPE_ENABLED";
    /**
     * Used by both the zones stream and the combined stream. A zone change therefore reaches the
     * adapter at least 1000 ms after the last zone emission of a burst.
     */
    public static final int DEBOUNCE_MS = 500;

    private final PublishSubject<Zone> zoneClickSubject = PublishSubject.create();
    /**
     * Fed by both adapter clicks and the single-camera zone copies built in
     * onZonesLoadedForCamera.
     */
    private PublishSubject<Zone> zoneUpdateSubject = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ItemTouchHelper itemTouchHelper;
    private ZoneCardSwipeCallback swipeCallback;
    private ZoneCameraFilter dashboardModel;
    private ZoneCardsAdapter zonesAdapter;
    private View rootView;
    private TextView emptyText;
    private AnimatedImageView loadingView;
    private ItemCache cameraRepository;
    private ZoneStore zoneRepository;
    /**
     * The same instance is given to the adapter. Only zones mapped to TRUE are dropped from
     * incoming lists.
     */
    private LongSparseArray<Boolean> hiddenZones;
    /**
     * push puts the newest swipe at the head. Undo removes from the head, and a non-undo dismissal
     * deletes from the tail. Swiping A then B gives [B, A], and a timeout deletes A first.
     */
    private Deque<Zone> pendingDeletes = new LinkedBlockingDeque<>();
    private boolean filtering;
    /**
     * The model most recently handed to the adapter, whose zone list matches adapter positions.
     */
    private ZoneCameraFilter shownModel;

    private DeviceLoader zoneQueryHelper;
    private DialogHelper cameraSelectionHelper;

    private Dialog errorDialog;
    private Dialog zoneNotEmptyDialog;

    /**
     * Called when user has finished selecting a camera.
     *
     * @param cameraId selected camera ID
     * @param selected {@code true} to select, {@code false} to deselect
     */
    private void onCameraSelected(long cameraId, boolean selected)
    {
        // Deselection does nothing.
        if (selected)
        {
            loadZonesForCamera(cameraId);
        }
    }

    /**
     * Shows the camera selection for the given camera IDs.
     *
     * @param cameras list of cameras
     */
    private void onCamerasChosen(List<Camera> cameras) throws Exception
    {
        // Duplicate cameras collapse into one entry through the HashSet.
        cameraSelectionHelper.confirmSelection(
                getActivity(),
                new HashSet<>(cameras),
                true,
                this::onCameraSelected
        );
    }

    /**
     * Shows the "zone is not empty" dialog, used when a zone with cameras is
     * swiped for deletion.
     */
    private void showZoneNotEmptyDialog()
    {
        zoneNotEmptyDialog = new AlertDialogBuilder(getContext())
                .setTitle(getString(R.string.ZoneNotEmpty))
                .setMessage(getString(R.string.ThezoneYouWantToDeleteIsNotEmpty))
                .setOkText(getString(R.string.GotIt))
                .setOkListener(() ->
                {
                    dismissZoneNotEmptyDialog();
                })
                .useBottomLayout()
                .build();
        zoneNotEmptyDialog.show();
    }

    private void showErrorDialog()
    {
        errorDialog = new AlertDialogBuilder(getContext())
                .setTitle(getString(R.string.Error))
                .setMessage(getString(R.string.SomethingWentWrong))
                .setOkText(getString(R.string.GotIt))
                .setOkListener(() ->
                {
                    dismissErrorDialog();
                })
                .useBottomLayout()
                .build();
        errorDialog.show();
    }

    private void dismissErrorDialog()
    {
        errorDialog.dismiss();
    }

    private void dismissZoneNotEmptyDialog()
    {
        zoneNotEmptyDialog.dismiss();
    }

    /**
     * Validation method that determines does all zones are empty.
     *
     * @param zones list of {@link Zone}s
     * @return {@code true} when all zones do not have cameras
     * @see List#isEmpty()
     */
    private boolean allZonesEmpty(List<Zone> zones)
    {
        // An empty list counts as all empty.
        for (Zone zone : zones)
        {
            if (!zone.getCameraIds().isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The empty text is decided before the adapter gets the model.
     */
    private void applyFilterResult(String query, ZoneCameraFilter dataModel) throws Exception
    {
        // Set empty view to fullscreen container if no results left
        updateEmptyView(query, dataModel);

        // Reset model, updates adapter as well and updates the UI.
        shownModel = dataModel;
        zonesAdapter.setModel(dataModel);
    }

    /**
     * Opens the start screen when the model has no zones.
     *
     * @param zoneDashboardModel dashboard model
     */
    private void showEmptyStateIfNeeded(final ZoneCameraFilter zoneDashboardModel)
    {
        // A null model, such as one from an error notification, is skipped.
        if (zoneDashboardModel != null
                && zoneDashboardModel.getZoneList().isEmpty())
        {
            ScreenNavigator.INSTANCE.startScreen(7);
        }

    }

    private void onUndoDelete(final String message, final int position, final Zone zone,
                              final View zoneSnackbarView)
    {
        AppLog.logWarning(TAG, "About to restore [" + message + "], index: " + position);

        // Remove from the pending deletes stack
        pendingDeletes.pollFirst();
        // Insert back to adapter too.
        zonesAdapter.insertZone(zone, position);
    }

    /**
     * Loads all entries and shows the camera selection for them.
     */
    private void loadZones()
    {
        disposables.add(zoneQueryHelper
                .loadAll(false)
                .subscribe(this::onCamerasChosen)
        );
    }

    /**
     * Loads the zones and updates the one containing the selected
     * {@link Camera}.
     *
     * @param cameraId selected camera ID
     */
    private void loadZonesForCamera(final long cameraId)
    {
        // Each emission of the zones stream runs the lookup again while subscribed. The
        // subscription is cleared in onPause.
        disposables.add(zoneRepository.observeZones()
                .subscribe(zones -> onZonesLoadedForCamera(cameraId, zones))
        );
    }

    /**
     * Finds the first zone containing the camera and emits a copy of it with
     * only that camera as a zone update.
     *
     * @param cameraId filtering camera ID
     * @param zones    list of zones possibly being updated
     */
    private void onZonesLoadedForCamera(long cameraId, List<Zone> zones) throws Exception
    {
        // The labelled break stops both loops at the first match, so later zones holding the same
        // camera are not emitted. The copy carries only the zone ID, the name and this one camera.
        zoneLoop:
        for (Zone zone : zones)
        {
            List<Long> cameraIds = zone.getCameraIds();
            for (long id : cameraIds)
            {
                if (id == cameraId)
                {
                    // We just need one match to update this zone
                    Zone clone = new Zone(zone.getZoneId(), zone.getName());
                    clone.setCameraIds(Collections.singletonList(cameraId));
                    clone.setStartStreamForCamera(false);
                    zoneUpdateSubject.onNext(clone);
                    break zoneLoop;
                }
            }
        }
    }

    private void refreshModel()
    {
        hideLoading();
        if (!filtering)
        {
            shownModel = dashboardModel;
            zonesAdapter.setModel(dashboardModel);
        }
    }

    private void setDashboardModel(ZoneCameraFilter model) throws Exception
    {
        dashboardModel = model;
    }

    /**
     * setDashboardModel already stored the model, because doOnNext runs before this. While
     * filtering, the model is kept for search but not shown.
     */
    private void onModelUpdate(ZoneCameraFilter model) throws Exception
    {
        if (!filtering)
        {
            shownModel = model;
            zonesAdapter.setModel(model);
        }
        else
        {
            AppLog.logWarning(TAG, "Skip model update as zones are being filtered");
        }
    }

    /**
     * Re add the zone to the adapter and show an error dialog informing the
     * user. Called when deleting the zone through
     * {@link ZoneStore#isZoneActive(Long)} fails.
     *
     * @param deletedZone The re-introduced {@link Zone}
     */
    private void onDeleteError(final Zone deletedZone)
    {
        // Show error dialog
        ThreadPools.runOnMainThread(this::showErrorDialog);
        // Add back to the list
        AppLog.logWarning(TAG, "onDeleteZoneError()::About to restore [" + deletedZone.getName() + "]...");
        // Called when deleting the zone fails, to put it back in the list.
        zonesAdapter.addZone(deletedZone);
    }

    private void onModelNotification(Notification notification) throws Exception
    {
        // Also called for error and completion, whose value is null. The loading view is hidden
        // either way.
        onModelReceived((ZoneCameraFilter) notification.getValue());
    }

    /**
     * called when zone is swiped and should perform deletion
     */
    private void onSwipeDelete(RecyclerView.ViewHolder viewHolder)
    {
        // Adapter positions must line up with the current model's zone list.
        int adapterPosition = viewHolder.getAdapterPosition();
        ZoneCameraFilter model = getDashboardModel();
        Zone zone = shownModel.getZoneList().get(adapterPosition);
        Long zoneId = zone.getZoneId();
        List<Camera> cameras = model.getCamerasForZone(zoneId);
        int offlineCount = model.getOfflineCountForZone(zoneId);
        // Check if it's deletable
        if (cameras.size() > 0 || offlineCount > 0)
        {
            showZoneNotEmptyDialog();
            // Bring the swiped item back
            zonesAdapter.notifyChangedAt(adapterPosition);
            return;
        }
        View layout = getView();
        if (layout == null)
        {
            AppLog.logWtf(TAG, "Layout is null");
            return;
        }

        // Remove it from the adapter
        zonesAdapter.removeZone(adapterPosition);

        pendingDeletes.push(zone);

        final String message = zone.getName();
        AppLog.logWarning(TAG, "Requested to delete [" + message + "], index: " + adapterPosition);
        Snackbar snackbar = Snackbar.make(layout, "Deleting " + zone.getName() + "...", Snackbar.LENGTH_LONG);
        // The position captured now is where undo reinserts the zone.
        snackbar.setAction("UNDO", v -> onUndoDelete(message, adapterPosition, zone, v));
        snackbar.setActionTextColor(Color.YELLOW);
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ColorUtils.getColor(R.color.cool_gray));
        // Custom callback
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>()
        {
            private void onDeleted(Zone zone, Boolean success) throws Exception
            {
                AppLog.logWarning(TAG, "Deleted [" + zone.getName() + "]: " + success);
                if (success)
                {
                    getZonesAdapter().refresh();
                }
                else
                {
                    // A result of false is treated like a failure and the zone is re-added.
                    restoreZone(zone);
                }

            }

            private void onDeleteFailed(Zone zone, Throwable throwable) throws Exception
            {
                restoreZone(zone);
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event)
            {
                super.onDismissed(transientBottomBar, event);
                // An empty deque means undo already consumed the entry.
                Zone last = getPendingDeletes().peekLast();
                if (last == null)
                {
                    AppLog.logWtf(TAG, "onDismissed()::No zones to delete");
                    return;
                }

                // Any dismissal other than the undo action commits the oldest pending delete,
                // including timeout, swipe-away or being replaced by a newer snackbar.
                if (event != DISMISS_EVENT_ACTION)
                {
                    Zone removed = getPendingDeletes().pollLast();
                    // When the view was dismissed for another reason, deleted
                    AppLog.logWarning(TAG, "onDismissed()::Dismiss event is NOT action, deleting...");
                    getDisposables().add(getZoneRepository().deleteZone(removed.getZoneId())
                            .subscribe(
                                    success -> onDeleted(removed, success),
                                    err -> onDeleteFailed(removed, err)
                            ));
                }
                else
                {
                    // When the view was dismissed by Undo, Zone was restored
                    AppLog.logWarning(TAG, "onDismissed()::Dismissed by clicking ACTION button, restoring...");
                }
            }
        });
        snackbar.show();
    }

    private Observable<List<Zone>> getZonesObservable()
    {
        // The zone list is debounced, then hidden zones are removed before it is combined with
        // cameras.
        return zoneRepository
                .observeZones()
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .map(this::filterHiddenZones);
    }

    /**
     * Filters hidden zones before {@link ZoneCameraFilter} gets invoked.
     * If {@link com.norlenex.nubo.data.model.zone.Zone} is previously filtered
     * (it's in {@link #hiddenZones} {@link android.util.LongSparseArray}) then it
     * is not added to filtered {@link List}.
     *
     * @param zones list of unfiltered zones
     * @return list of filtered zones
     */
    private List<Zone> filterHiddenZones(List<Zone> zones)
    {
        List<Zone> filteredList = excludeHiddenZones(zones);
        // When every visible zone has no cameras, the model is shown at once (unless filtering) rather
        // than after the combined stream. This code runs on the debounce thread, hence the hop to the main
        // thread.
        if (allZonesEmpty(filteredList))
        {
            // All remaining zones are empty: show them right away
            dashboardModel = new ZoneCameraFilter(filteredList);
            ThreadPools.runOnMainThread(() -> refreshModel());
        }
        return filteredList;
    }

    /**
     * Filter out the zones that are registered in {@link #hiddenZones}.
     *
     * @param zones list of unfiltered zones
     * @return list of non-hidden zones
     */
    @NonNull
    private List<Zone> excludeHiddenZones(List<Zone> zones)
    {
        List<Zone> filteredList = new ArrayList<>();
        for (Zone zone : zones)
        {
            // Unknown IDs default to FALSE, so only an explicit TRUE hides a zone.
            Boolean isHidden = hiddenZones.get(zone.getZoneId(), Boolean.FALSE);
            if (!isHidden)
            {
                filteredList.add(zone);
            }
        }
        return filteredList;
    }

    private Observable<List<Camera>> getCameraObservable()
    {
        return cameraRepository.observeAll();
    }

    /**
     * Hides the progress bar. Usually called right before setting model to
     * {@link ZoneCardsAdapter}.
     */
    private void hideLoading()
    {
        loadingView.stopFrames();
        loadingView.setVisibility(View.GONE);
    }


    private void initViews(View rootView)
    {
        loadingView = rootView.findViewById(R.id.loading_view);
        // Runs until the first model arrives, or until an error notification stops it.
        loadingView.startFrames();

        emptyText = rootView.findViewById(R.id.text_no_results);
        zonesAdapter = new ZoneCardsAdapter(
                (PeekViewActivity) getActivity(),
                hiddenZones
        );
        // Must be set before setAdapter. RecyclerView refuses to change stable IDs once the
        // adapter has observers.
        zonesAdapter.setHasStableIds(true);

        RecyclerView zonesGrid = rootView.findViewById(R.id.recycler_view_zones_home);
        zonesGrid.setAdapter(zonesAdapter);

        // Bind swipe listener depending on user settings
        if (M2Application.getAppPreferences()
                .getBoolean(SWIPE_ENABLED_KEY, true))
        {
            // The preference is read only when the view is first built.
            itemTouchHelper.attachToRecyclerView(zonesGrid);
        }
    }

    /**
     * Called when user performs a search. If matching cameras exist, they are
     * displayed along with their {@link Zone} and if the query matches with
     * {@link Zone} itself.
     *
     * @param query input text
     */
    public void search(final String query)
    {
        // The clone is taken right away on the calling thread, so filtering on io never changes
        // dashboardModel. The result is applied on the main thread.
        disposables.add(Observable.just(dashboardModel.clone())
                .map(dataModel -> dataModel.filterByQuery(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataModel -> applyFilterResult(query, dataModel))
        );
    }

    /**
     * Set the filtering state to prevent unnecessary {@link ZoneCameraFilter}
     * updates while the user is filtering.
     *
     * @param filtering {@code true} if user is filtering current list
     */
    public void setFiltering(boolean filtering)
    {
        this.filtering = filtering;
    }

    /**
     * Fill data needed for UI:
     *
     * <ul>
     * <li>{@link #zoneRepository}: Zone repository</li>
     * <li>{@link #dashboardModel}: Empty model used in the beginning</li>
     * <li>{@link #hiddenZones}: Hidden set of zones</li>
     * <li>{@link #cameraRepository}: Camera repository</li>
     * </ul>
     *
     * @param savedInstanceState previous saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        zoneRepository = M2Application.getZoneManager();
        cameraRepository = M2Application.getCameraManager();
        // An empty model lets search run before any data arrives.
        dashboardModel = new ZoneCameraFilter(Collections.emptyList());
        hiddenZones = new LongSparseArray<>();
        zoneQueryHelper = M2Application.getAppComponent().getFirmwareUpgradeManager();
        cameraSelectionHelper = M2Application.getAppComponent().getFirmwareUpdateManager();

        // The swipe callback
        swipeCallback = new ZoneCardSwipeCallback(0, ItemTouchHelper.RIGHT);
        // The touch helper to pass to RecyclerView
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The view is inflated once per fragment instance and reused, so initViews runs only once.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_zones_dashboard, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Prevent memleak
        if (zonesAdapter != null) zonesAdapter.clearDisposables();
        // clear, not dispose, so the same composite accepts new subscriptions in onResume.
        disposables.clear();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // All streams are rebound on every resume. loadZones shows the camera selection again each
        // time.
        disposables.add(bindSwipeEvents());
        disposables.add(bindModelStream());
        disposables.add(bindZoneClicks());
        // zonesAdapter is null only if no view was created.
        if (zonesAdapter != null) disposables.add(bindZoneUpdates());

        loadZones();
    }

    private Disposable bindZoneUpdates()
    {
        return zonesAdapter
                .getClicks()
                .subscribe(zoneUpdateSubject::onNext);
    }

    private Disposable bindZoneClicks()
    {
        return zonesAdapter
                .getZoneSelections()
                .subscribe(zoneClickSubject::onNext);
    }

    private Disposable bindSwipeEvents()
    {
        return swipeCallback
                .getSwipedSubject()
                .subscribe(this::onSwipeDelete);
    }

    private Disposable bindModelStream()
    {
        // combineLatest emits only after both zones and cameras have emitted once. doOnNext stores
        // the model before doOnEach and the subscriber run, so both see the current
        // dashboardModel.
        return Observable
                .combineLatest(
                        getZonesObservable(),
                        getCameraObservable(),
                        ZoneCameraFilter::new
                )
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::setDashboardModel)
                .doOnEach(this::onModelNotification)
                .subscribe(this::onModelUpdate,
                        throwable -> AppLog.logError(TAG, "GET Zones: ", throwable)
                );

    }

    private void restoreZone(Zone zone)
    {
        onDeleteError(zone);
    }

    /**
     * Called when model is renewed.
     *
     * @param zoneDashboardModel {@link ZoneCameraFilter} instance containing filtered list
     *                           of {@link Zone}s and {@link Camera}s
     */
    private void onModelReceived(ZoneCameraFilter zoneDashboardModel)
    {
        hideLoading();

        // Show proper empty state if there are no zones
        showEmptyStateIfNeeded(zoneDashboardModel);
    }

    /**
     * @return {@link Deque} of pending {@link Zone}s
     */
    private Deque<Zone> getPendingDeletes()
    {
        return pendingDeletes;
    }

    public Observable<Zone> getZoneUpdates()
    {
        // Handed out as an Observable so callers cannot push into the subject.
        return zoneUpdateSubject;
    }

    private void updateEmptyView(String query, ZoneCameraFilter dataModel)
    {
        // Show no results text only when a query left no zones
        if (dataModel.getZoneList().isEmpty() && !TextUtils.isEmpty(query))
        {
            emptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
    }

    private ZoneStore getZoneRepository()
    {
        return zoneRepository;
    }

    private CompositeDisposable getDisposables()
    {
        return disposables;
    }

    private ZoneCardsAdapter getZonesAdapter()
    {
        return zonesAdapter;
    }

    public PublishSubject<Zone> getZoneClicks()
    {
        return zoneClickSubject;
    }

    public ZoneCameraFilter getDashboardModel()
    {
        return dashboardModel;
    }

}
