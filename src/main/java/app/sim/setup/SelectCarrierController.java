/*
 * Drives the carrier and APN form that configures a camera's SIM. The constructor picks one of two
 * containers by hasMultipleApns. initViews then binds the views and fills cascading country,
 * carrier and APN spinners. The data comes from the cached SimCard, or from a server query for the
 * current SIM, falling back to the full carrier list. Connect builds a SimApnStatus from either
 * the spinners or the manual fields and sends it by one of two server paths. Results move the
 * navigator only while it shows 58 or 56. Rx subscriptions share one CompositeDisposable, which
 * onShow and onDestroy dispose.
 */
package app.sim.setup;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.intent.UrlBuilder;
import app.log.AppLog;
import app.concurrent.ThreadPools;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.task.MobileConnectionCheckTask;
import app.ui.camerasetup.CameraConnection;
import app.util2.ColorUtils;
import app.util2.KeyboardUtils;
import app.util2.NetworkUtils;
import app.util2.TextSpans;

import camera.sim.AccessPointName;
import camera.sim.Carrier;
import camera.sim.CarrierLookup;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;

import d.m.a.g.k.c.g.login.ResultCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SelectCarrierController implements ScreenCallbacks
{
    private static final String TAG = "SelectCarrierController";

    private View rootView;
    private ScreenNavigator screenChanger;

    /**
     * Supplies the camera id for every server call and the SimCard cached at construction.
     */
    private CameraConnection cameraPropertiesHolder;
    private Spinner countrySpinner;
    private Spinner carrierSpinner;
    private Spinner apnSpinner;
    private TextInputLayout apnInput;
    private TextInputLayout usernameInput;
    private TextInputLayout passwordInput;
    private SwitchCompat manualSwitch;
    private LoadingButtonView connectButton;
    private View manualSettingsContainer;
    /**
     * Collects the subscriptions from loadCarriers, loadSimCard and sendSimUpdateWithCamera;
     * onShow swaps in a new instance after disposing because a disposed CompositeDisposable
     * disposes anything later added to it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    //Could be null
    private SimCard simCard;
    /**
     * Built either from the single carrier of the SIM or from the full server list; null until one
     * loads, and onShow uses that null to decide whether to query again.
     */
    private CarrierLookup carrierList;
    private boolean hasMultipleApns;

    public SelectCarrierController(View rootView, ScreenNavigator screenChanger, CameraConnection cameraPropertiesHolder,
        boolean hasMultipleApns)
    {
        this.screenChanger = screenChanger;
        this.hasMultipleApns = hasMultipleApns;
        screenChanger.reset();
        this.cameraPropertiesHolder = cameraPropertiesHolder;
        if (this.hasMultipleApns)
        {
            // rootView is narrowed to a child container, so every later findViewById searches only
            // inside it and both containers need the same view ids.
            this.rootView = rootView.findViewById(R.id.select_carrier_container);
        }
        else
        {
            this.rootView = rootView.findViewById(R.id.select_other_carrier_container);
        }
        // May be null or lack a carrier, in which case setupSpinners asks the server for the
        // current SIM.
        simCard = this.cameraPropertiesHolder.getSimCard();
        initViews();
    }

    /**
     * Success path of sendSimUpdateWithCamera; no observeOn is applied there, so this runs on
     * whatever thread the updateSim stream emits on.
     */
    private void onSimUpdated(SimCard simCard) throws Exception
    {
        AppLog.logWarning(TAG, "updateSim()::Success: SimCard = " + simCard);
        onSimReady();
    }

    private void onSimUpdateFailed(Throwable throwable) throws Exception
    {
        AppLog.logDebug(TAG, "updateSim()::Failed: " + throwable.getMessage());
        // Results are acted on only while the navigator shows 58 or 56; on any other screen the
        // failure is just logged.
        if (!isSimErrorScreen())
        {
            return;
        }
        screenChanger.setButtonVisible(60);
    }

    private void onConnectClicked(View view)
    {
        // Loading starts before submission; the country spinner listener, onDestroy and onShow are
        // the places that stop it.
        connectButton.startLoading();
        submitCarrier();
    }

    private void onManualToggled(CompoundButton compoundButton, boolean toggled)
    {
        if (toggled)
        {
            showManualSettings();
        }
        else
        {
            hideManualSettings();
        }
    }

    private void onCarriersFailed(Throwable throwable) throws Exception
    {
        // With no carrier list to pick from, the form falls back to manual entry.
        AppLog.logDebug(TAG, "getCarriers()::Failed: " + throwable.getMessage());

        // Posted to the main thread because this observer runs on the computation scheduler;
        // setChecked fires onManualToggled, which shows the manual fields and disables the
        // spinners.
        ThreadPools.runOnMainThread(() -> manualSwitch.setChecked(true));
    }

    private void onSimFailed(Throwable throwable) throws Exception
    {
        AppLog.logDebug(TAG, "getCurrentSimCard()::Failed: " + throwable.getMessage());
        // If the current-SIM query fails, the full carrier list is requested instead.
        loadCarriers();
    }

    private void onSimPolled(Boolean success)
    {
        if (!isSimErrorScreen())
        {
            return;
        }
        // MobileConnectionCheckTask reports a Boolean; true passes 64 and false passes 60, both
        // only while the error-screen check holds.
        if (success)
        {
            screenChanger.setButtonVisible(64);
        }
        else
        {
            screenChanger.setButtonVisible(60);
        }
    }

    private void loadCarriers()
    {
        // Observed on the computation scheduler, so onCarriersLoaded builds the CarrierLookup off
        // the main thread and posts the spinner work back to it.
        disposables.add(M2Application.getServerApi().getQueryService().listCarriers()
            .observeOn(Schedulers.computation())
            .subscribe(carriers -> onCarriersLoaded(carriers), throwable -> onCarriersFailed(throwable)));
    }

    private void loadSimCard()
    {
        disposables.add(M2Application.getServerApi().getQueryService().getCurrentSim(cameraPropertiesHolder.getCameraId())
            .observeOn(Schedulers.computation())
            .subscribe(sim -> onSimCardLoaded(sim), throwable -> onSimFailed(throwable)));
    }

    private void onSimReady()
    {
        // Shared by both update success paths; polling starts only while the navigator is on 58 or
        // 56.
        if (!isSimErrorScreen())
        {
            return;
        }
        startSimPolling();
    }

    private void populateApnSpinner(String country, Carrier carrier)
    {
        // Lists the APNs carrierList holds for this country and carrier name; position 0 becomes
        // the default that buildSelectedUpdate reads unless the user picks another.
        ArrayAdapter<AccessPointName> adapter = new ArrayAdapter<AccessPointName>(apnSpinner.getContext(),
                android.R.layout.simple_spinner_item,
                carrierList.getApns(country, carrier.getName()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        apnSpinner.setAdapter(adapter);
        apnSpinner.setSelection(0);
    }

    private void populateCarrierSpinner(final String country)
    {
        ArrayAdapter<Carrier> adapter = new ArrayAdapter<Carrier>(carrierSpinner.getContext(),
                android.R.layout.simple_spinner_item,
                carrierList.getCarriers(country));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carrierSpinner.setAdapter(adapter);
        carrierSpinner.setSelection(0);
        // Each carrier selection rebuilds the APN spinner using the country captured when this
        // carrier adapter was built.
        carrierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                populateApnSpinner(country, adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    private void populateCountrySpinner()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(countrySpinner.getContext(),
            android.R.layout.simple_spinner_item,
            carrierList.getCountries());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(0);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The country is looked up again by position in carrierList.getCountries(), so
                // that list must keep the same order as the one given to the adapter; each
                // selection also ends the connect button's loading state.
                populateCarrierSpinner(carrierList.getCountries().get(position));
                connectButton.stopLoading(true);
            }

            @Override public void onNothingSelected(AdapterView<?> parent)
            {
                connectButton.stopLoading(true);
            }
        });
    }

    private void onCarriersLoaded(Carrier[] carriers)
    {
        // Runs on a computation thread; carrierList is replaced before the spinner rebuild is
        // posted to the main thread.
        carrierList = new CarrierLookup(carriers);
        ThreadPools.runOnMainThread(() -> populateCountrySpinner());
    }

    private void onSimCardLoaded(SimCard sim)
    {
        // A SimCard cached at construction is kept; a fetched card is stored only when none was
        // cached, so submitCarrier has a SIM id afterwards.
        if (simCard == null)
        {
            simCard = sim;
        }
        // The lookup holds only the SIM's own carrier, so the country and carrier spinners offer
        // just the entries CarrierLookup derives from that one carrier.
        Carrier[] carriers = { sim.getCarrier() };
        carrierList = new CarrierLookup(carriers);
        ThreadPools.runOnMainThread(() -> populateCountrySpinner());
    }

    private void startSimPolling()
    {
        // The task is run directly through run() on the calling thread rather than through
        // ThreadPools; its Boolean result arrives in onSimPolled.
        Runnable runnable = new MobileConnectionCheckTask(120000,
                cameraPropertiesHolder.getCameraId(), polled -> onSimPolled(polled));
        runnable.run();
    }

    @NonNull
    private ResultCallback<SimCard> createSimCallback()
    {
        // Used by the sendSimUpdate path, and called directly in submitCarrier when no SimCard is
        // known.
        return new ResultCallback<SimCard>()
        {
            @Override
            public void onSuccess(SimCard response)
            {
                AppLog.logWarning(TAG,
                    "onResponse() called with: simCard = [" + response + "]");
                onSimReady();
            }

            @Override
            public void onFailure()
            {
                if (!isSimErrorScreen())
                {
                    return;
                }
                screenChanger.setButtonVisible(60);
            }
        };
    }

    private SimApnStatus buildManualUpdate()
    {
        SimApnStatus buildSimCardUpdate = null;
        // The three manual fields are read as typed, empty strings included, and get the same
        // "Confirmed" status as the spinner path.
        AccessPointName apn = new AccessPointName(apnInput.getEditText().getText().toString(),
                usernameInput.getEditText().getText().toString(),
                passwordInput.getEditText().getText().toString());
        buildSimCardUpdate = new SimApnStatus(apn, "Confirmed");
        return buildSimCardUpdate;
    }

    private SimApnStatus buildSelectedUpdate()
    {
        // An empty APN spinner yields null here, and the cast passes that null into SimApnStatus
        // unchanged.
        Object selectedItem = apnSpinner.getSelectedItem();
        return new SimApnStatus((AccessPointName) selectedItem, "Confirmed");
    }

    private boolean isSimErrorScreen()
    {
        // Every result handler here checks this first, so updates and polls arriving on other
        // screens do not move the navigator.
        return (screenChanger.getCurrentScreen() == 58
                || (screenChanger.getCurrentScreen() == 56));
    }

    private void setupBottomText()
    {
        TextView bottomText = (TextView) rootView.findViewById(R.id.select_carrier_bottom_text);
        String baseText = rootView.getResources().getString(R.string.DontKnowApnSettings);
        String boldText = rootView.getResources().getString(R.string.ApnGuidelines);
        String textString = baseText + boldText;
        // Because boldText is appended to baseText, its start is normally baseText.length(); for
        // example, a 20-character base and a 12-character link give start 20 and length 12.
        int boldStartIndex = textString.indexOf(boldText);
        int boldLength = boldText.length();
        SpannableString spannable = new SpannableString(textString);
        // TextSpans receives a start and a length rather than an end index.
        TextSpans.setColorSpan(spannable, boldStartIndex, boldLength, ColorUtils
            .getColor(R.color.light));
        bottomText.setText(spannable);
        bottomText.setOnClickListener(v ->
        {
            Context appContext = M2Application.getAppContext();
            // The page is found through UrlBuilder with the fixed code 9 and opened through
            // KeyboardUtils with the application context.
            String websiteUrl = UrlBuilder.getWebsiteUrl(appContext, 9);
            KeyboardUtils.openUrl(appContext, websiteUrl);
        });
    }

    private void setupConnectButton()
    {
        connectButton = (LoadingButtonView) rootView.findViewById(R.id.select_carrier_button);
        connectButton.setOnClickListener(view -> onConnectClicked(view));
    }

    private void setupSpinners()
    {
        countrySpinner = (Spinner) rootView.findViewById(R.id.select_carrier_country_spinner);
        carrierSpinner = (Spinner) rootView.findViewById(R.id.select_carrier_carrier_spinner);
        apnSpinner = (Spinner) rootView.findViewById(R.id.select_carrier_apn_spinner);
        // A cached card that has a carrier fills the spinners without a request; otherwise the
        // server is asked for the current SIM.
        if (simCard == null || simCard.getCarrier() == null)
        {
            loadSimCard();
        }
        else
        {
            onSimCardLoaded(simCard);
        }
    }

    private void setupManualSwitch()
    {
        manualSwitch = (SwitchCompat) rootView.findViewById(R.id.select_carrier_manual_switch);
        manualSwitch.setOnCheckedChangeListener((compoundButton, toggled) -> onManualToggled(compoundButton, toggled));
    }

    private void setupManualFields()
    {
        manualSettingsContainer = rootView.findViewById(R.id.manual_settings_container);
        apnInput = (TextInputLayout) rootView.findViewById(R.id.select_carrier_apn_input);
        usernameInput = (TextInputLayout) rootView.findViewById(R.id.select_carrier_username_input);
        passwordInput = (TextInputLayout) rootView.findViewById(R.id.select_carrier_password_input);
        // Must run after setupSpinners, because hideManualSettings enables the three spinners it
        // assigns.
        hideManualSettings();
    }

    private void setupTitle()
    {
        int visibility;
        if (hasMultipleApns)
        {
            visibility = View.VISIBLE;
        }
        else
        {
            visibility = View.GONE;
        }
        rootView.findViewById(R.id.select_carrier_title).setVisibility(visibility);
    }

    private void initViews()
    {
        // The order matters: the spinners must exist before setupManualFields touches them, and
        // connectButton is bound last.
        setupTitle();
        setupSpinners();
        setupManualFields();
        setupManualSwitch();
        setupBottomText();
        setupConnectButton();
    }

    private void submitCarrier()
    {
        SimApnStatus buildSimCardUpdate;
        // The switch state alone picks the source; the spinners' enabled state is not checked
        // here.
        if (manualSwitch.isChecked())
        {
            buildSimCardUpdate = buildManualUpdate();
        }
        else
        {
            buildSimCardUpdate = buildSelectedUpdate();
        }
        long cameraId = cameraPropertiesHolder.getCameraId();
        // With no card cached or fetched there is no SIM to update, so this ends as a failed update.
        if (simCard == null)
        {
            createSimCallback().onFailure();
            return;
        }
        // getImsi's value is what both send paths pass as the SIM id.
        String iccId = simCard.getImsi();
        ResultCallback<SimCard> simCardCallback = createSimCallback();
        // When the NetworkUtils Wi-Fi check passes, the update goes through the event tracker with
        // a ResultCallback; otherwise it goes through updateSim with the camera id and is tracked
        // by disposables.
        if (NetworkUtils.isNuboWifi(M2Application.getAppContext()))
        {
            sendSimUpdate(iccId, buildSimCardUpdate, simCardCallback);
        }
        else
        {
            sendSimUpdateWithCamera(cameraId, iccId, buildSimCardUpdate);
        }
    }

    private void sendSimUpdate(String simId, SimApnStatus simCardUpdate, ResultCallback<SimCard> callback)
    {
        M2Application.getServerApi().getEventTracker().startLiveStream(simId, simCardUpdate, callback);
    }

    private void sendSimUpdateWithCamera(long cameraId, String simId, SimApnStatus simCardUpdate)
    {
        disposables.add(M2Application.getServerApi().getQueryService().updateSim(cameraId, simId, simCardUpdate)
            .subscribe(updatedSim -> onSimUpdated(updatedSim), throwable -> onSimUpdateFailed(throwable)));
    }

    private void hideManualSettings()
    {
        // INVISIBLE keeps the container's layout space, and the spinners are re-enabled so the
        // selection path can be used again.
        manualSettingsContainer.setVisibility(View.INVISIBLE);
        countrySpinner.setEnabled(true);
        carrierSpinner.setEnabled(true);
        apnSpinner.setEnabled(true);
    }

    private void showManualSettings()
    {
        manualSettingsContainer.setVisibility(View.VISIBLE);
        countrySpinner.setEnabled(false);
        carrierSpinner.setEnabled(false);
        apnSpinner.setEnabled(false);
    }

    @Override
    public void onDestroy()
    {
        // Subscriptions are disposed here as well as in onShow.
        disposables.dispose();
        connectButton.stopLoading(true);
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onShow()
    {
        // Pending requests from an earlier showing are cancelled and a fresh composite is made; if
        // no carrier list loaded, because both queries failed or were disposed, the spinners are
        // set up again and the queries reissued.
        connectButton.stopLoading(false);
        disposables.dispose();
        disposables = new CompositeDisposable();
        if (carrierList == null)
        {
            setupSpinners();
        }
    }
}
