/*
 * Runs the wizard step where the user picks cameras from a list grouped by zone. From onStart to
 * onStop, the zone and camera streams are merged and debounced, and each update is written into
 * the shared ZoneCameraCache. The current search query is then reapplied before the model reaches
 * ZoneAdapter through showDashboard. Typing in search filters a clone of that model instead. The
 * adapter's select and deselect streams keep selectedIds up to date and toggle Next, which emits
 * the set on selectionSubject. Load subscriptions end in onStop; view subscriptions end in
 * onDestroyView.
 */
package app.ui.zonedashboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.log.AppLog;
import app.device.store.ItemCache;
import app.device.store.ZoneStore;
import app.databinding.FragmentWizardSelectCamerasBinding;
import app.zone.filter.ZoneNoCameraFilter;
import app.zone.filter.ZoneIdFilter;
import app.zone.filter.ZoneQueryFilter;
import app.zone.filter.ZoneFilter;
import app.ui.camera.zone.ZoneCameraCache;
import app.setup.wizard.WizardStepFragment;
import app.util2.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import hugo.weaving.DebugLog;

public class SelectCamerasFragment extends WizardStepFragment {
    //Tag for logging
    private static final String FRAGMENT_TAG = "SelectCamerasFragment";
    //Args
    private static final String WIDTH_KEY = "WIDTH";
    //Parameters
    private long zoneId;
    //Views
    private FragmentWizardSelectCamerasBinding binding;
    //Adapter
    private ZoneAdapter zoneAdapter;
    //Managers
    private ZoneStore zoneRepository;
    private ItemCache cameraManager;
    //Model
    private ZoneCameraCache dashboardModel;
    //Size
    private int containerWidthPx;
    //Subscriptions
    private PublishSubject<Set<Long>> selectionSubject = PublishSubject.create();
    /**
     * Outlives the view, so selections survive onDestroyView. Subscribers to selectionSubject get
     * this same instance, so later taps change the set they hold.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Kept separately so onStop can remove just this subscription from the composite.
     */
    private Disposable loadSubscription;


    /**
     * Any single selection is enough to enable Next.
     */
    private void onCameraSelected(Long elementId) throws Exception {
        selectedIds.add(elementId);
        binding.btnNext.setEnabled(true);
    }

    /**
     * Next is disabled only once the set is empty. Removing an id that is not present leaves the
     * set unchanged.
     */
    private void onCameraDeselected(Long elementId) throws Exception {
        selectedIds.remove(elementId);
        if (selectedIds.isEmpty()) {
            binding.btnNext.setEnabled(false);
        }
    }

    private void onDoneClicked(View v) {
        selectionSubject.onNext(selectedIds);
    }

    private void onQueryChanged(String query) throws Exception {
        applyZoneFilter(new ZoneQueryFilter(query));
    }

    /**
     * Reapplies the search on every data update, so new data does not undo the filter. A null or
     * empty query shows the full model.
     */
    private void applyQuery(ZoneCameraCache model) throws Exception {
        String latestQuery = binding.viewSearch.getLatestQuery();
        if (!TextUtils.isEmpty(latestQuery)) {
            showDashboard(model.applyFilter(new ZoneQueryFilter(latestQuery)));
        } else {
            showDashboard(model);
        }
    }

    /**
     * -1L is the same value onCreate uses when ZONE_ID is missing.
     */
    public static SelectCamerasFragment newInstance(int containerWidthPx) {
        return newInstance(containerWidthPx, -1L);
    }

    public static SelectCamerasFragment newInstance(int containerWidthPx, long zoneId) {
        Bundle args = new Bundle();
        args.putInt(WIDTH_KEY, containerWidthPx);
        // The literal "ZONE_ID" key must match the one read in onCreate.
        args.putLong("ZONE_ID", zoneId);
        SelectCamerasFragment fragment = new SelectCamerasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Either stream emitting triggers an update. debounce keeps only the last emission of a burst,
     * so zones and cameras arriving 100 ms apart give one applyQuery about 300 ms after the
     * second. Results are handled on the main thread. After an error the stream ends and is only
     * logged, so no further updates come until the next onStart.
     */
    private Disposable createLoadSubscription() {
        return getZoneSourceObservable().mergeWith(getCameraSourceObservable())
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::applyQuery,
                        e -> AppLog.logError(FRAGMENT_TAG, "GET Zones: ", e)
                );
    }

    /**
     * Every model given to the adapter, here and in onCreateView, passes through the same two
     * filters in the same order.
     */
    private void showDashboard(ZoneCameraCache model) {
        zoneAdapter.setZoneModel(model.applyFilter(new ZoneNoCameraFilter()).applyFilter(new ZoneIdFilter(zoneId)));
    }

    /**
     * Observable.just evaluates dashboardModel.clone() right away on the calling thread; only the
     * filtering runs on the io scheduler. The query filter therefore acts on a copy, not the
     * shared instance that buildFromCameras and buildFromZones write into.
     */
    @DebugLog
    private void applyZoneFilter(ZoneFilter filter) {
        //Apply filter to clone of model
        subscriptions.add(Observable.just(dashboardModel.clone())
                .map(model -> model.applyFilter(filter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showDashboard
                ));
    }

    private Observable<ZoneCameraCache> getCameraSourceObservable() {
        return cameraManager.observeAll().map(this::buildFromCameras);
    }

    private Observable<ZoneCameraCache> getZoneSourceObservable() {
        return zoneRepository.observeZones().map(this::buildFromZones);
    }

    /**
     * Writes into the shared dashboardModel and returns what setCameras returns; it runs on the
     * load stream's threads.
     */
    private ZoneCameraCache buildFromCameras(List cameras) throws Exception {
        return dashboardModel.setCameras(cameras);
    }

    private ZoneCameraCache buildFromZones(List zones) throws Exception {
        return dashboardModel.setZones(zones);
    }

    /**
     * Requires binding, so it is valid only between onCreateView and view destruction.
     */
    public void setQuery(String query) {
        binding.viewSearch.setQueryText(query);
    }

    /**
     * Returns the subject itself, so holders can also push values into it.
     */
    public PublishSubject<Set<Long>> getSelectionSubject() {
        return selectionSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerWidthPx = getArguments().getInt(WIDTH_KEY);
        zoneId = getArguments().getLong("ZONE_ID", -1);
        zoneRepository = M2Application.getZoneManager();
        cameraManager = M2Application.getCameraManager();
        // A new cache for each fragment instance. Both the load stream and applyZoneFilter start
        // from it.
        dashboardModel = new ZoneCameraCache();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        //Wizard camera select
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_select_cameras, container, false);

        //Configure camera adapter
        zoneAdapter = new ZoneAdapter(dashboardModel.applyFilter(new ZoneNoCameraFilter()).applyFilter(new ZoneIdFilter(zoneId)), containerWidthPx);
        // Set before setAdapter, since stable ids cannot be enabled once the adapter has
        // observers.
        zoneAdapter.setHasStableIds(true);
        subscriptions.add(zoneAdapter.getSelectedCameraIds().subscribe(this::onCameraSelected));
        subscriptions.add(zoneAdapter.getDeselectedCameraIds().subscribe(this::onCameraDeselected));

        binding.recyclerCamerasToSelect.setAdapter(zoneAdapter);

        // Restores Next to match the selections kept from before the view was re-created.
        binding.btnNext.setEnabled(!selectedIds.isEmpty());
        binding.btnNext.setOnClickListener(this::onDoneClicked);

        binding.viewSearch.setComponentName(getActivity().getComponentName());
        binding.viewSearch.setHintText(getString(R.string.SearchZoneOrCamera));
        subscriptions.add(binding.viewSearch.getOnQueryChangedObservable().subscribe(this::onQueryChanged));

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        //Load camera and zones observable to render initial state
        loadSubscription = createLoadSubscription();
        subscriptions.add(loadSubscription);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the step stops, so the search field's keyboard does not stay
        // open.
        KeyboardUtils.hideKeyboard(getActivity());
        // Stops only what onStart started; remove() disposes it. The view's subscriptions live
        // until onDestroyView.
        subscriptions.remove(loadSubscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes everything but leaves the composite usable for the next onCreateView,
        // which dispose() would not.
        subscriptions.clear();
    }

    @Override
    public int getTitleRes() {
        return R.string.SelectCameras;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public int getStepIndex() {
        return -1;
    }
}
