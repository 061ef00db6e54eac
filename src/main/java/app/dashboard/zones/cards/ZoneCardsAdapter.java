/*
 * Lists zone cards, each showing a zone name and either one grid of camera thumbnails or, above
 * PAGE_SIZE tiles, paged grids with an indicator. Zones, cameras and offline counts come from the
 * ZoneCameraFilter model. Thumbnail taps become Zone objects naming one camera with streaming
 * requested and leave through getClicks. Taps on the name, the goto button or empty grid space
 * emit the plain zone through getZoneSelections. Rebinding a zone disposes its old thumbnail
 * subscription first. Add, insert and remove edit the model's list at once and post the
 * notification to the main thread.
 */
package app.dashboard.zones.cards;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.klinker.android.peekview.PeekViewActivity;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import util.repeat.ThreadUtils;
import app.taldalio.device.Camera;
import app.ui.camera.zone.ZoneCameraFilter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ZoneCardsAdapter extends RecyclerView.Adapter<ZoneCardViewHolder> {

    /**
     * MIN_COLUMNS and MAX_COLUMNS bound the column count of a grid card.
     */
    public static final int MIN_COLUMNS = 2;
    public static final int MAX_COLUMNS = 4;
    private static final String TAG = "ZoneCardsAdapter";
    private final PublishSubject<Zone> clickSubject = PublishSubject.create();
    /**
     * Shared with the caller: set to false when a zone is added, true when one is removed.
     */
    private final LongSparseArray<Boolean> pendingZones;
    private WeakReference<PeekViewActivity> activityRef;
    /**
     * Shared by every card's thumbnail grid, so tile views can move between cards.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private ZoneCameraFilter model;
    /**
     * Keyed by zone id, holding the current thumbnail-tap subscription for that zone, from either
     * the grid or the pager.
     */
    private LongSparseArray<Disposable> zoneDisposables;
    /**
     * Keyed by grid adapter, because a recycled card may bring an adapter last bound to another
     * zone. Weak keys let entries drop once an adapter is collected.
     */
    private final Map<CameraThumbnailsAdapter, Disposable> adapterDisposables = new WeakHashMap<>();
    private SparseArray<Disposable> positionDisposables;
    private PublishSubject<Zone> zoneSelectSubject;

    public ZoneCardsAdapter(PeekViewActivity peekViewActivity, LongSparseArray<Boolean> pendingZones) {
        activityRef = new WeakReference<>(peekViewActivity);
        model = new ZoneCameraFilter(Collections.emptyList());
        zoneDisposables = new LongSparseArray<>();
        positionDisposables = new SparseArray<>();
        zoneSelectSubject = PublishSubject.create();
        this.pendingZones = pendingZones;
    }

    private void bindThumbnails(ZoneCardViewHolder zoneCard, Zone zone) {
        // Eight cameras plus offline cameras count as 9 tiles and use the pager; eight cameras
        // alone stay in the grid.
        int numberOfThumbnails = model.getCamerasForZone(zone.getZoneId()).size();
        if (model.getOfflineCountForZone(zone.getZoneId()) > 0) {
            numberOfThumbnails++;
        }

        if (numberOfThumbnails > CameraThumbnailSizer.PAGE_SIZE) {
            bindPager(zoneCard, zone);
        } else {
            bindGrid(zoneCard, zone, numberOfThumbnails);
        }
    }

    private void bindThumbnailAdapter(ZoneCardViewHolder zoneCard, Zone zone) {
        CameraThumbnailsAdapter adapter;
        // A recycled card keeps its adapter, so only the adapter's data is replaced.
        if (zoneCard.thumbnailsRecycler.getAdapter() != null) {
            adapter = (CameraThumbnailsAdapter) zoneCard.thumbnailsRecycler.getAdapter();
        } else {
            adapter = createThumbnailAdapter();
            zoneCard.thumbnailsRecycler.setAdapter(adapter);
        }

        Long zoneId = zone.getZoneId();
        adapter.setCameras(model.getCamerasForZone(zoneId), model.getOfflineCountForZone(zoneId));
        // Both the zone's old subscription and the adapter's old one are disposed before
        // subscribing, so neither forwards taps twice.
        if (zoneDisposables.get(zone.getZoneId().longValue()) != null) {
            zoneDisposables.get(zone.getZoneId().longValue()).dispose();
        }
        Disposable previous = adapterDisposables.get(adapter);
        if (previous != null) {
            previous.dispose();
        }
        Disposable disposable = subscribeToClicks(zone, adapter);
        zoneDisposables.put(zone.getZoneId(), disposable);
        adapterDisposables.put(adapter, disposable);
    }

    private void addItemDecoration(ZoneCardViewHolder zoneCard) {
        if (zoneCard.thumbnailsRecycler.getItemDecorationCount() == 0) {
            zoneCard.thumbnailsRecycler.addItemDecoration(new SpacingDecoration(CameraThumbnailSizer.CARD_SPACING, true));
        }
    }

    private void configureColumns(ZoneCardViewHolder zoneCard, int numberOfThumbnails) {
        RecyclerView cameraThumbnails = zoneCard.thumbnailsRecycler;
        GridLayoutManager layoutManager = (GridLayoutManager) cameraThumbnails.getLayoutManager();
        // One tile gives 2 columns, three give 3, and six give 4.
        int columns = Math.max(Math.min(numberOfThumbnails, MAX_COLUMNS), MIN_COLUMNS);
        if (layoutManager == null) {
            cameraThumbnails.setLayoutManager(createLayoutManager(columns));
        } else {
            layoutManager.setSpanCount(columns);
        }
    }

    @NonNull
    private Disposable subscribeToClicks(final Zone zone, CameraThumbnailsAdapter cameraThumbnailsAdapter) {
        return cameraThumbnailsAdapter.getClicks()
                .map(cameraId -> {
                    // A new Zone is built for each tap, so the bound zone object is not altered.
                    Zone cameraZone = new Zone(zone.getZoneId(), zone.getName());
                    cameraZone.setCameraIds(Collections.singletonList(cameraId));
                    cameraZone.setStartStreamForCamera(true);
                    return cameraZone;
                })
                .subscribe(cameraZone -> clickSubject.onNext(cameraZone));
    }

    private void bindPager(final ZoneCardViewHolder zoneCard, final Zone zone) {
        List<Camera> cameras = model.getCamerasForZone(zone.getZoneId());

        // INVISIBLE rather than GONE keeps the grid's space in the layout.
        zoneCard.thumbnailsRecycler.setVisibility(View.INVISIBLE);
        zoneCard.thumbnailPager.setVisibility(View.VISIBLE);
        // A new pager adapter is built on each bind; the zone's previous subscription is disposed
        // before the new one takes its slot.
        CameraThumbnailsPagerAdapter pagerAdapter = new CameraThumbnailsPagerAdapter(activityRef.get(), cameras, model.getOfflineCountForZone(zone.getZoneId()));
        if (zoneDisposables.get(zone.getZoneId().longValue()) != null) {
            zoneDisposables.get(zone.getZoneId().longValue()).dispose();
        }
        zoneDisposables.put(zone.getZoneId(), pagerAdapter.getClicks()
                .map(cameraId -> {
                    // SUMMARY_ID comes from taps on empty grid space and selects the whole zone.
                    if (cameraId == CameraThumbnailsAdapter.SUMMARY_ID) {
                        return zone;
                    } else {
                        Zone cameraZone = new Zone(zone.getZoneId(), zone.getName());
                        cameraZone.setCameraIds(Collections.singletonList(cameraId));
                        cameraZone.setStartStreamForCamera(true);
                        return cameraZone;
                    }
                })
                .subscribe(cameraZone -> clickSubject.onNext(cameraZone)));
        zoneCard.thumbnailPager.setAdapter(pagerAdapter);
        zoneCard.pageIndicator.setViewPager(zoneCard.thumbnailPager);
        zoneCard.pageIndicator.setVisibility(View.VISIBLE);
    }

    private void bindGrid(final ZoneCardViewHolder zoneCard, final Zone zone, int numberOfThumbnails) {
        // Columns and decoration are set before the adapter receives data.
        configureColumns(zoneCard, numberOfThumbnails);
        addItemDecoration(zoneCard);

        bindThumbnailAdapter(zoneCard, zone);

        // Taps on empty grid space select the whole zone.
        zoneCard.thumbnailsRecycler.setOnNoChildClickListener(() -> onZoneClicked(zone));
        zoneCard.pageIndicator.setVisibility(View.GONE);
        zoneCard.thumbnailPager.setVisibility(View.GONE);
        zoneCard.thumbnailsRecycler.setVisibility(View.VISIBLE);
    }


    @NonNull
    private CameraThumbnailsAdapter createThumbnailAdapter() {
        // With false, a grid counts as a long list only when it holds more than three items.
        CameraThumbnailsAdapter cameraThumbnailsAdapter = new CameraThumbnailsAdapter(false, activityRef.get());
        cameraThumbnailsAdapter.setHasStableIds(true);
        return cameraThumbnailsAdapter;
    }

    @NonNull
    private GridLayoutManager createLayoutManager(int columns) {
        // Orientation 1 is vertical, not reversed.
        return new GridLayoutManager(M2Application.getAppContext(), columns, 1, false);
    }

    private void onZoneClicked(Zone zone) {
        zoneSelectSubject.onNext(zone);
    }

    /**
     * Runs when a getClicks subscriber disposes, ending every per-zone thumbnail subscription.
     */
    private void disposeZoneAdapters() throws Exception {
        for (int i = 0; i < zoneDisposables.size(); i++) {
            zoneDisposables.valueAt(i).dispose();
        }
        zoneDisposables.clear();
    }

    private void onLabelClicked(Zone zone, View view) {
        zoneSelectSubject.onNext(zone);
    }

    private void onGotoClicked(Zone zone, View view) {
        zoneSelectSubject.onNext(zone);
    }

    private void notifyInsertedAt(int position) {
        notifyItemInserted(position);
    }

    private void notifyRemovedAt(int position) {
        notifyItemRemoved(position);
    }

    public void notifyChangedAt(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ZoneCardViewHolder zoneCard, int position) {
        // The position indexes the model's zone list directly.
        final Zone zone = model.getZoneList().get(position);

        String zoneName = zone.getName();
        // A null or empty name hides the label.
        if (TextUtils.isEmpty(zoneName)) {
            zoneCard.zoneNameLabel.setVisibility(View.GONE);
        } else {
            zoneCard.zoneNameLabel.setText(zoneName);
            zoneCard.zoneNameLabel.setVisibility(View.VISIBLE);
        }

        zoneCard.statusIcon.setImageResource(R.drawable.tab_feed);
        zoneCard.zoneNameLabel.setOnClickListener(view -> onLabelClicked(zone, view));
        zoneCard.gotoZoneButton.setOnClickListener(view -> onGotoClicked(zone, view));
        bindThumbnails(zoneCard, zone);
    }

    @NonNull
    @Override
    public ZoneCardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View inflatedCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard_zone_card, viewGroup, false);
        ZoneCardViewHolder zoneCardViewHolder = new ZoneCardViewHolder(inflatedCardView);
        // Fixed size tells RecyclerView that adapter changes do not alter the grid's own size.
        zoneCardViewHolder.thumbnailsRecycler.setRecycledViewPool(recycledViewPool);
        zoneCardViewHolder.thumbnailsRecycler.setHasFixedSize(true);
        //disable slide animations
        zoneCardViewHolder.thumbnailsRecycler.setItemAnimator(null);
        RecyclerView.ItemAnimator itemAnimator = zoneCardViewHolder.thumbnailsRecycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        return zoneCardViewHolder;
    }

    public void addZone(Zone zone) {
        pendingZones.put(zone.getZoneId(), false);
        model.getZoneList().add(zone);
        // The model changes at once on the calling thread; only the notification is posted to the
        // main thread.
        ThreadUtils.postToMainThread(() -> notifyDataSetChanged());
    }

    public void insertZone(Zone zone, int position) {
        pendingZones.put(zone.getZoneId(), false);
        model.getZoneList().add(position, zone);
        // The notification uses the same index the zone was inserted at.
        ThreadUtils.postToMainThread(() -> notifyInsertedAt(position));
    }

    public void refresh() {
        ThreadUtils.postToMainThread(() -> notifyDataSetChanged());
    }

    public void removeZone(int position) {
        // remove returns the zone so its id can be marked as removed in pendingZones.
        Zone zone = model.getZoneList().remove(position);
        pendingZones.put(zone.getZoneId(), true);
        ThreadUtils.postToMainThread(() -> notifyRemovedAt(position));
    }

    public void setModel(ZoneCameraFilter zoneDashboardModel) {
        this.model = zoneDashboardModel;
        // Unlike the other mutators, this notifies at once, so it must be called on the main
        // thread.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return model.getZoneList().size();
    }

    @Override
    public long getItemId(int position) {
        // The zone id doubles as the item id.
        return model.getZoneList().get(position).getZoneId();
    }

    public void clearDisposables() {
        for (int i = 0; i < positionDisposables.size(); i++) {
            positionDisposables.valueAt(i).dispose();
        }
        positionDisposables.clear();
    }

    public Observable<Zone> getClicks() {
        return clickSubject
                .doOnDispose(() -> disposeZoneAdapters());
    }

    public PublishSubject<Zone> getZoneSelections() {
        return zoneSelectSubject;
    }

}
