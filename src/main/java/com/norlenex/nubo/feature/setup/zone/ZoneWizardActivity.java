/*
 * Runs a zone setup wizard whose first screen is picked by an integer mode from the launch intent,
 * then swaps fragments as the user names a zone, picks a zone type, selects cameras and confirms.
 * Each fragment exposes observables that the activity subscribes to through
 * addLifecycleDisposable, and each handler shows the next fragment. The steps share state in
 * fields: createZone fills zoneId and zoneName, the camera selector fills zoneIds, and updateZone
 * sends both to the zone store. Modes 3 and 4 stay in the activity after creation and switch mode
 * to 2, which turns back press into startNextScreen.
 */
package com.norlenex.nubo.feature.setup.zone;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.log.AppLog;
import app.device.store.ZoneStore;
import app.navigation.ScreenNavigator;
import app.ui.zonedashboard.AddZoneFragment;
import app.ui.zonedashboard.ConfirmZoneFragment;
import app.ui.zonedashboard.EmptyZoneFragment;
import app.ui.zonedashboard.SelectCamerasFragment;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.SupportedWizardModel;
import com.norlenex.nubo.feature.setup.WizardActivity;
import com.norlenex.nubo.feature.setup.cloud_camera.WizardCameraActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ZoneWizardActivity extends WizardActivity {
    private static final String TAG = "ZoneWizardActivity";

    private static final String EXTRA_MODE = "MODE";

    /**
     * Zone store taken from the application in onCreate; every create and update call goes through
     * it.
     */
    private ZoneStore zoneService;

    private String zoneName;
    private long zoneId;
    private ArrayList<Long> zoneIds;
    /**
     * Starting mode from the intent, changed from 3 or 4 to 2 once a zone is created in those
     * modes.
     */
    private int mode;
    private int screenWidth;

    /**
     * Kept so onNewIntent can pass a search query to the selector shown in mode 5 or after a type
     * selection.
     */
    private SelectCamerasFragment zoneSelector;

    /**
     * Called with each name emitted by AddZoneFragment; results are observed on the main thread
     * because both handlers change fragments, and a failure only redraws the current one.
     */
    private void createZone(String name) {
        addLifecycleDisposable(zoneService.createNamedZone(name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> onZoneCreated(name, id), this::onCreateZoneFailed));
    }

    /**
     * Width in pixels of the default display, passed to ConfirmZoneFragment and
     * SelectCamerasFragment.
     */
    private void readScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Mode-only intents carry zoneId -1 and a null name, the same defaults onCreate uses when the
     * extras are absent.
     */
    public static Intent createIntentForMode(Context context, int mode) {
        return createIntentForZone(context, mode, -1, null);
    }

    /**
     * The extra keys here must match those read back in onCreate.
     */
    public static Intent createIntentForZone(Context context, int mode, long zoneId, String zoneName) {
        Intent intent = new Intent(context, ZoneWizardActivity.class);

        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra("ZONE_ID", zoneId);
        intent.putExtra("ZONE_NAME", zoneName);

        return intent;
    }

    /**
     * Keeps the typed name so the type selection and confirm screens can show it.
     */
    private void onZoneCreated(String name, Long id) throws Exception {
        this.zoneName = name;

        handleZoneCreated(id);
    }

    private void onCreateZoneFailed(Throwable e) throws Exception {
        AppLog.logDebug(TAG, "addZone()::Failed: " + e.getMessage());

        refreshCurrentFragment();
    }

    /**
     * An empty model list does nothing; otherwise the camera wizard opens for the current zoneId.
     */
    private void openCameraWizard(List<SupportedWizardModel> models) throws Exception {
        if (!models.isEmpty()) {
            startActivity(WizardCameraActivity.createIntent(this, models, zoneId));
        }
    }

    /**
     * The emitted count is ignored; it only opens the camera selector without a search bar.
     */
    private void onZoneCountUpdated(Integer count) throws Exception {
        showZoneSelector(false);
    }

    /**
     * The selected set is copied into the list sent by updateZone, in the set's iteration order.
     */
    private void onZonesSelected(Set<Long> cameras) throws Exception {
        zoneIds = new ArrayList<>(cameras);

        showZoneWizard();
    }

    /**
     * Writes the chosen camera ids to the current zone on the I/O scheduler; a false result is
     * logged by onZoneUpdated, an error here.
     */
    private void updateZone() {
        addLifecycleDisposable(zoneService.setZoneCameras(zoneId, zoneIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onZoneUpdated, e -> AppLog.logError(TAG, "Failed to update zone", e)));
    }

    private void handleZoneCreated(long id) {
        AppLog.logVerbose(TAG, "Created new zone " + id);

        this.zoneId = id;

        // Modes 3 and 4 continue to type selection without back; otherwise the result code is the
        // id cast to int, so id 42 gives 42 and ids outside int range are truncated.
        if (mode == 3 || mode == 4) {
            showZoneTypeSelection(false, false);
            mode = 2;
        } else {
            setResult((int) id);

            finish();
        }
    }

    /**
     * On success opens screen 6 with the zone id, name and tab 0.
     */
    private void onZoneUpdated(boolean result) {
        if (result) {
            Bundle extras = new Bundle();
            extras.putLong("ZONE_ID", zoneId);
            extras.putString("ZONE_NAME", zoneName);
            extras.putInt("ACTIVE_TAB", 0);

            ScreenNavigator.INSTANCE.startScreen(6, extras);
        } else {
            AppLog.logDebug(TAG, "Failed to update zone [Unknown error]");
        }
    }

    private void showZoneCreation(boolean backEnabled) {
        AddZoneFragment addZoneFragment = AddZoneFragment.newInstance(backEnabled);

        addLifecycleDisposable(addZoneFragment.getZoneNameObservable().subscribe(this::createZone));

        showFragment(addZoneFragment);
    }

    private void showZoneWizard() {
        ConfirmZoneFragment confirmZoneFragment = ConfirmZoneFragment.newInstance(screenWidth, zoneName, zoneIds);

        // Confirm and cancel are completion signals: only completion runs updateZone or
        // onBackPressed.
        addLifecycleDisposable(confirmZoneFragment.getConfirmSignal().doOnComplete(this::updateZone).subscribe());
        addLifecycleDisposable(confirmZoneFragment.getCancelSignal().doOnComplete(this::onBackPressed).subscribe());
        showFragment(confirmZoneFragment);
    }

    private void showZoneTypeSelection(boolean backEnabled, boolean refresh) {
        EmptyZoneFragment fragment = EmptyZoneFragment.newInstance(zoneName, backEnabled, refresh);

        addLifecycleDisposable(fragment.getModelsObservable().subscribe(this::openCameraWizard));
        addLifecycleDisposable(fragment.getSelectCameraSignal().subscribe(this::onZoneCountUpdated));

        showFragment(fragment);
    }

    private void showZoneSelector(boolean showSearchBar) {
        // The search-bar variant also gets zoneId.
        zoneSelector = showSearchBar ? SelectCamerasFragment.newInstance(screenWidth, zoneId) : SelectCamerasFragment.newInstance(screenWidth);

        addLifecycleDisposable(zoneSelector.getSelectionSubject().subscribe(this::onZonesSelected));

        showFragment(zoneSelector);
    }

    @Override
    public int getStepId() {
        return 6;
    }

    @Override
    public boolean shouldHandleBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // In mode 2 back moves forward to the next screen instead of closing.
        if (mode == 2) {
            startNextScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        zoneId = getIntent().getLongExtra("ZONE_ID", -1);
        zoneName = getIntent().getStringExtra("ZONE_NAME");
        zoneService = M2Application.getZoneManager();

        readScreenWidth();

        // Modes 0 and 3 both show creation with back enabled; 4 hides back; 1, 2 and 6 differ only
        // in the back and refresh flags; unknown modes show nothing.
        switch (mode) {
            case 0:
            case 3: {
                showZoneCreation(true);
                break;
            }
            case 1: {
                showZoneTypeSelection(true, false);
                break;
            }
            case 2: {
                showZoneTypeSelection(false, false);
                break;
            }
            case 4: {
                showZoneCreation(false);
                break;
            }
            case 5: {
                showZoneSelector(true);
                break;
            }
            case 6: {
                showZoneTypeSelection(false, true);
                break;
            }
            default: {
                AppLog.logDebug(TAG, "Unsupported mode: " + mode);
                break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // String.valueOf turns a null query into the text "null".
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);

            if (zoneSelector != null) {
                zoneSelector.setQuery(String.valueOf(query));
            }
        }
    }
}
