/*
 * Shows the zones dashboard. The screen has a greeting in the toolbar, a search view, add-zone and
 * account-settings buttons, and a dashboard fragment. A panel replaces the search view and
 * fragment when the network state view callbacks report a problem. onCreate builds the binding and
 * presenter, wires the views and adds the fragment. onResume attaches the presenter and subscribes
 * to the fragment's zone click and zone update streams, and onPause detaches and disposes them
 * again, so those subscriptions live only while the activity is resumed. Zone events open either
 * the zone wizard or HomeActivity. Back needs two presses within one second to send the task to
 * the background.
 */
package com.norlenex.nubo.feature.zones.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.klinker.android.peekview.PeekViewActivity;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.accountsettings.AccountSettingsActivity;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import util.repeat.ThreadUtils;
import app.device.store.PermissionHelper;
import app.databinding.ActivityZonesDashboardBinding;
import app.zone.dashboard.ZonesDashboardFragment;
import app.util2.Toaster;
import app.network.presenter.NetworkStatePresenter;
import app.network.view.NetworkStateView;
import app.log.AppLog;
import account.profile.UserProfile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ZonesDashboardActivity extends PeekViewActivity implements NetworkStateView {

    private static final String TAG = "ZonesDashboardActivity";
    /**
     * Length of the double-press window in milliseconds; a second back press inside it leaves the
     * screen.
     */
    private static final int EXIT_DELAY_MILLIS = 1000;

    private ActivityZonesDashboardBinding binding;
    private NetworkStatePresenter zonesPresenter;
    private ZonesDashboardFragment zonesFragment;

    /**
     * Holds the user-name request and the zone stream subscriptions so onPause can cancel them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set by the first back press and cleared by a delayed reset, so it is true only inside the
     * exit window.
     */
    private boolean backPressedOnce = false;

    // A zone is empty when it has neither cameras nor other devices
    private boolean isEmptyZone(Zone zone) {
        // Both counts come from the fragment's dashboard model for the zone id, so zonesFragment
        // must already be set, which onCreate does before any zone event can arrive.
        return zonesFragment.getDashboardModel().getCamerasForZone(zone.getZoneId())
            .size() == 0 && zonesFragment.getDashboardModel().getOfflineCountForZone(zone.getZoneId()) == 0;
    }

    private void onAddZoneClick(View v) {
        openZoneWizard();
    }

    private void onAccountSettingsClick(View v) {
        openAccountSettings();
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Shares one panel with the server error message; only the label text differs, and both hide
     * search and the fragment container.
     */
    private void showNoInternetMessage() {
        binding.noInternetLabel.setText(R.string.NoInternetConnection);
        binding.containerNoInternetConnection.setVisibility(View.VISIBLE);
        binding.viewSearch.setVisibility(View.GONE);
        binding.containerZonesFragment.setVisibility(View.GONE);
    }

    private void showContent() {
        binding.containerNoInternetConnection.setVisibility(View.GONE);
        binding.viewSearch.setVisibility(View.VISIBLE);
        binding.containerZonesFragment.setVisibility(View.VISIBLE);
    }

    private void showServerErrorMessage() {
        binding.noInternetLabel.setText(R.string.ServerError);
        binding.containerNoInternetConnection.setVisibility(View.VISIBLE);
        binding.viewSearch.setVisibility(View.GONE);
        binding.containerZonesFragment.setVisibility(View.GONE);
    }

    private void openAccountSettings() {
        startActivity(AccountSettingsActivity.createIntent(this));
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void openZoneWizard() {
        startActivity(ZoneWizardActivity.createIntentForMode(this, 3));
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void openZoneWithCamera(Zone z) {
        // Reads the first camera id, so the zone must carry at least one id or get(0) throws.
        long cameraId = z.getCameraIds().get(0);
        Intent intent;

        // A negative id opens the zone tab at index 2; any other id opens the camera tab at index
        // 0 with that camera and the zone's start-stream flag.
        if (cameraId < 0) {
            intent = HomeActivity.createZoneTabIntent(this, 2, z.getZoneId(), z.getName());
        }
        else {
            intent = HomeActivity
                .createCameraTabIntent(this, 0, z.getZoneId(), z.getName(), cameraId, z.isStartStreamForCamera());
        }

        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void openZone(Zone z) {
        Intent intent;

        // A zone with no cameras and a zero offline count goes to the wizard for that zone instead
        // of the home screen.
        if (isEmptyZone(z)) {
            intent = ZoneWizardActivity
                .createIntentForZone(this, 1, z.getZoneId(), z.getName());
        }
        else {
            intent = HomeActivity.createZoneTabIntent(this, 0, z.getZoneId(), z.getName());
        }

        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    private void onSearchQueryChanged(final String query) {
        // Filtering is on only for a non-empty query, so clearing the text (empty or null)
        // switches it off before the search runs.
        zonesFragment.setFiltering(!TextUtils.isEmpty(query));
        zonesFragment.search(query);
    }

    private void loadUserName() {
        // Loads the profile on the io scheduler, maps it to a display name there, and shows it on
        // the main thread; a failure is only logged and the toolbar title is left as it was.
        Disposable disposable = M2Application.getUserManager()
            .getCurrentUser()
            .map(this::getDisplayName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showUserName, throwable -> AppLog
                .logError(TAG, "Failed to fetch user's name: ", throwable));

        // Kept in disposables, so a pause before the result arrives cancels the request and the
        // title is not updated.
        disposables.add(disposable);
    }

    private void setupSearch() {
        binding.viewSearch.setComponentName(getComponentName());
        binding.viewSearch.getOnQueryChangedObservable().subscribe(this::onSearchQueryChanged);
        binding.viewSearch.setHintText(getString(R.string.SearchZoneOrCamera));
    }

    private void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in the container and records the change on the back stack.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_zones_fragment, fragment)
            .addToBackStack(null)
            .commit();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ZonesDashboardActivity.class);
    }

    private void showUserName(String name) {
        // An empty name shows the plain greeting; otherwise the name is formatted into the
        // greeting string.
        if (TextUtils.isEmpty(name)) {
            binding.labelToolbarTitle.setText(getString(R.string.Hello));
        }
        else {
            binding.labelToolbarTitle.setText(String.format(getString(R.string.HelloWithName), name));
        }
    }

    @NonNull
    private String getDisplayName(UserProfile u) {
        // Starts from first and last name joined by a space, which therefore has at least one
        // character.
        String fullName = u.getFirstName() + " " + u.getLastName();

        if (TextUtils.isEmpty(fullName)) {
            fullName = "";
        }

        String firstName = u.getFirstName();

        // A non-empty first name wins. With an empty first name the result stays a space followed
        // by the last name.
        if (!TextUtils.isEmpty(firstName)) {
            fullName = firstName;
        }

        return fullName;
    }

    private void showZonesFragment() {
        // The field is assigned here, in onCreate, because isEmptyZone and the subscriptions in
        // onResume read it.
        showFragment(zonesFragment = new ZonesDashboardFragment());
    }

    private void setupViews() {
        // The add button is wired only for the account owner or a user whose rights allow adding
        // zones. Otherwise it is made INVISIBLE, which keeps its layout space.
        if (M2Application.getUserManager().isAccountOwner() || M2Application
            .getConfigurationManager()
            .getUserRights()
            .isAddZone()) {
            binding.btnAddZone.setOnClickListener((this::onAddZoneClick));
        }
        else {
            binding.btnAddZone.setVisibility(View.INVISIBLE);
        }

        binding.btnAccountSettings.setOnClickListener(this::onAccountSettingsClick);

        // The retry button only asks NetworkChangeReceiver to check connectivity again.
        binding.noInternetButton.setOnClickListener((v) -> NetworkChangeReceiver.checkConnection());

        loadUserName();
        setupSearch();
    }

    @Override
    public void showDisconnected() {
        // The network callbacks post their view changes to the main thread, so they may be called
        // from any thread.
        ThreadUtils.postToMainThread(this::showNoInternetMessage);
    }

    @Override
    public void showConnected() {
        ThreadUtils.postToMainThread(this::showContent);
    }

    @Override
    public void showConnecting() {
        // The connecting state shows the server-error text in the same panel.
        ThreadUtils.postToMainThread(this::showServerErrorMessage);
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // A second press inside the window moves the task to the back without finishing this
            // activity.
            moveTaskToBack(true);
            return;
        }

        Toaster.show(this, getString(R.string.PressAgainToExit), Toaster.ToastDuration.Short);
        backPressedOnce = true;
        // Clears the flag after 1000 ms. For example, presses at 0 ms and 800 ms leave the screen,
        // while presses at 0 ms and 1200 ms only show the toast twice.
        new Handler().postDelayed(this::resetBackPressed, EXIT_DELAY_MILLIS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_zones_dashboard);
        zonesPresenter = new NetworkStatePresenter();

        setupViews();
        showZonesFragment();

        // The check runs only on a fresh start, not on recreation, so the intent's extras are
        // forwarded to HomeActivity once. This activity stays underneath it.
        if (savedInstanceState == null && getIntent() != null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null && extras.containsKey("ACTIVE_TAB")) {
                AppLog
                    .logWarning(
                        TAG,
                        "onCreate()::Extras bundle indicates that it should be passed to HomeActivity"
                    );
                startActivity(HomeActivity.createActivityIntent(this, extras));
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();

        if (Intent.ACTION_SEARCH.equals(action)) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            // A search intent delivered to this activity puts its query text into the search view.
            binding.viewSearch.setQueryText(String.valueOf(query));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        zonesPresenter.detach();
        disposables.dispose();
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is
        // needed before onResume adds subscriptions again.
        disposables = new CompositeDisposable();
        binding.viewSearch.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        zonesPresenter.attach(this);
        // Re-subscribed on every resume because onPause disposed the previous subscriptions. Zone
        // clicks go to openZone, and zone updates go to openZoneWithCamera.
        disposables.add(zonesFragment.getZoneClicks().subscribe(this::openZone));
        disposables.add(zonesFragment.getZoneUpdates().subscribe(this::openZoneWithCamera));

        PermissionHelper permissionHelper = M2Application.getAppComponent().getFingerprintAuth();
        // Access is requested only when the helper reports support but not availability.
        if (permissionHelper.isSupported() && !permissionHelper.isAvailable()) {
            permissionHelper.requestAccess(this);
        }
    }
}
