/*
 * Lets the user pick camera and event-type filters for one zone and publishes the combined choice.
 * Each resume rebuilds both lists from the NameStore and the camera manager, with stored keys
 * preselected. Camera items are mapped on a computation thread and bound on the main thread, while
 * event items are built synchronously. Each adapter change replaces that group's id set, writes it
 * back through setNames and emits a SparseArray keyed by FilterType to observeSelections
 * subscribers. Clear-all empties both stored sets, emits EMPTY_SELECTIONS and reloads; the close
 * icon completes the stream.
 */
package app.feed.filter.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.databinding.FragmentActivityFeedFilterBinding;
import app.dashboard.zones.cards.SpacingDecoration;
import app.device.store.NameStore;
import app.feed.filter.adapter.FilterAdapter;
import app.feed.filter.adapter.FilterItem;
import app.feed.filter.adapter.FilterType;
import app.log.AppLog;
import app.taldalio.device.Camera;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedFilterFragment extends Fragment {
    private static final String TAG = "ActivityFeedFilterFragm";

    // Emitted when nothing is selected in either filter group
    private static final SparseArray<Set<String>> EMPTY_SELECTIONS = new SparseArray<>();

    static {
        // Both groups map to an empty set so subscribers can read either key without a null check.
        // This shared static instance must not be modified.
        EMPTY_SELECTIONS.put(FilterType.TYPE_CAMERA, Collections.emptySet());

        EMPTY_SELECTIONS.put(FilterType.TYPE_EVENT, Collections.emptySet());
    }

    /**
     * Read from the ZONE_ID argument in onCreateView; it stays 0 when no arguments were set.
     */
    private long zoneId;

    private FragmentActivityFeedFilterBinding binding;

    /**
     * Refilled from storage on each load and replaced wholesale on each adapter change. The same
     * instances are put into selectionsMap.
     */
    private final Set<String> selectedCameraIds = new HashSet<>();

    private final Set<String> selectedEventTypeIds = new HashSet<>();

    private NameStore filterRepository;

    /**
     * Reused for every non-empty emission, so subscribers receive the same object holding the live
     * sets.
     */
    private final SparseArray<Set<String>> selectionsMap = new SparseArray<>();

    private final PublishSubject<SparseArray<Set<String>>> selectionSubject = PublishSubject.create();

    /**
     * Holds the camera load and both adapter subscriptions. It is cleared on pause and before a
     * clear-all reload, so old adapters stop writing back.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static FeedFilterFragment newInstance(long zoneId) {
        final Bundle args = new Bundle();

        // The zone id travels in the arguments bundle so it survives fragment recreation.
        args.putLong("ZONE_ID", zoneId);

        final FeedFilterFragment fragment = new FeedFilterFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_activity_feed_filter, container, false);

        if (getArguments() != null) {
            zoneId = getArguments().getLong("ZONE_ID");
        }

        filterRepository = M2Application.getAppComponent().getFeedFilterManager();

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dropping the subscriptions here pairs with the full rebuild in onResume.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        setupViews();
    }

    public Flowable<SparseArray<Set<String>>> observeSelections() {
        return selectionSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    private void emitSelections() {
        // With both sets empty, the shared EMPTY_SELECTIONS is sent instead of selectionsMap.
        if (selectedCameraIds.isEmpty() && selectedEventTypeIds.isEmpty()) {
            selectionSubject.onNext(EMPTY_SELECTIONS);

            return;
        }

        // Both keys are always put. For example, cameras {"12"} with no event types yields camera
        // → {"12"} and event → {}.
        selectionsMap.put(FilterType.TYPE_CAMERA, selectedCameraIds);

        selectionsMap.put(FilterType.TYPE_EVENT, selectedEventTypeIds);

        selectionSubject.onNext(selectionsMap);
    }

    private void setupItemDecorations() {
        final int itemSpacing = getResources().getDimensionPixelSize(R.dimen.feed_filter_item_spacing);

        // The count check keeps repeated resumes from stacking spacing decorations on the same
        // list.
        if (binding.recyclerCameras.getItemDecorationCount() == 0) {
            binding.recyclerCameras.addItemDecoration(new SpacingDecoration(itemSpacing, true));
        }

        if (binding.recyclerEventTypes.getItemDecorationCount() == 0) {
            binding.recyclerEventTypes.addItemDecoration(new SpacingDecoration(itemSpacing, true));
        }
    }

    private void setupLayoutManagers() {
        // New managers are created on every resume; both lay chips out in wrapping rows from the
        // start edge.
        final FlexboxLayoutManager camerasLayout = new FlexboxLayoutManager(getActivity());

        camerasLayout.setFlexDirection(FlexDirection.ROW);
        camerasLayout.setJustifyContent(JustifyContent.FLEX_START);
        camerasLayout.setAlignItems(AlignItems.FLEX_START);

        binding.recyclerCameras.setLayoutManager(camerasLayout);

        final FlexboxLayoutManager eventTypesLayout = new FlexboxLayoutManager(getActivity());

        eventTypesLayout.setFlexDirection(FlexDirection.ROW);
        eventTypesLayout.setJustifyContent(JustifyContent.FLEX_START);
        eventTypesLayout.setAlignItems(AlignItems.FLEX_START);

        binding.recyclerEventTypes.setLayoutManager(eventTypesLayout);
    }

    private void setupViews() {
        binding.textClearAll.setOnClickListener(this::onClearClick);

        binding.icClose.setOnClickListener(this::onDoneClick);

        setupLayoutManagers();

        setupItemDecorations();

        loadFilters();
    }

    private void loadFilters() {
        // The camera set is refilled before items are built, because createCameraItem reads it for
        // each item's preselected flag.
        selectedCameraIds.clear();

        selectedCameraIds.addAll(filterRepository.getKeys(zoneId, FilterType.TYPE_CAMERA));

        // The camera list is fetched here on the calling thread; only the mapping to items runs on
        // the computation scheduler.
        final Observable<Camera> cameras = Observable.fromIterable(M2Application.getCameraManager().getItemsFor(zoneId));

        final Observable<FilterItem> source = cameras.map(this::createCameraItem);

        final Single<List<FilterItem>> items = source.toList();

        // The camera adapter is bound on the main thread once every camera has been mapped.
        disposables.add(items.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::bindCameraAdapter));

        selectedEventTypeIds.clear();

        selectedEventTypeIds.addAll(filterRepository.getKeys(zoneId, FilterType.TYPE_EVENT));

        final List<FilterItem> eventTypes = new ArrayList<>();

        final List<String> eventTypeKeys = filterRepository.listNames(zoneId, FilterType.TYPE_EVENT);

        for (String key : eventTypeKeys) {
            // Event items have no thumbnail, and their names come from formatName for the event
            // group.
            eventTypes.add(new FilterItem(key, filterRepository.formatName(FilterType.TYPE_EVENT, key), null, selectedEventTypeIds.contains(key)));
        }

        final FilterAdapter eventTypesAdapter = new FilterAdapter(eventTypes);

        disposables.add(eventTypesAdapter.observeSelection().subscribe(this::onEventSelectionChanged, e -> {
            AppLog.logError(TAG, "Event types filter flowable failed", e);
        }));

        binding.recyclerEventTypes.setAdapter(eventTypesAdapter);

        binding.textEventTypesTitle.setVisibility(eventTypeKeys.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the emitted set rather than keeping it, because it is the adapter's live selection.
     * It then stores the copy and publishes the combined state.
     */
    private void onEventSelectionChanged(Set<String> ids) throws Exception {
        selectedEventTypeIds.clear();

        selectedEventTypeIds.addAll(ids);

        filterRepository.setNames(zoneId, FilterType.TYPE_EVENT, selectedEventTypeIds);

        emitSelections();
    }

    private void bindCameraAdapter(List<FilterItem> items) throws Exception {
        final FilterAdapter adapter = new FilterAdapter(items);

        disposables.add(adapter.observeSelection().subscribe(this::onCameraSelectionChanged, e -> {
            AppLog.logError(TAG, "Cameras filter flowable failed", e);
        }));

        binding.recyclerCameras.setAdapter(adapter);
    }

    private void onCameraSelectionChanged(Set<String> ids) throws Exception {
        selectedCameraIds.clear();

        selectedCameraIds.addAll(ids);

        filterRepository.setNames(zoneId, FilterType.TYPE_CAMERA, selectedCameraIds);

        emitSelections();
    }

    /**
     * The camera id as a decimal string is the filter key, so camera id 42 becomes "42"; the
     * stored camera keys must use the same form to be preselected.
     */
    private FilterItem createCameraItem(Camera camera) throws Exception {
        final String filterKey = Long.toString(camera.getCameraId());

        final String name = filterRepository.formatName(FilterType.TYPE_CAMERA, filterKey);

        return new FilterItem(filterKey, name, camera.getSnapshot(), selectedCameraIds.contains(filterKey));
    }

    /**
     * Subscriptions are disposed first, so the old adapters can no longer write selections back.
     * Then both stored groups are emptied, subscribers get EMPTY_SELECTIONS, and loadFilters
     * rebuilds both lists from the emptied store.
     */
    private void onClearClick(View view) {
        disposables.clear();

        filterRepository.setNames(zoneId, FilterType.TYPE_CAMERA, Collections.emptySet());

        filterRepository.setNames(zoneId, FilterType.TYPE_EVENT, Collections.emptySet());

        selectionSubject.onNext(EMPTY_SELECTIONS);

        loadFilters();
    }

    private void onDoneClick(View view) {
        // After completion the subject ignores further onNext calls, so later selection changes
        // reach no subscriber.
        selectionSubject.onComplete();
    }
}
