/*
 * Wizard step where the user picks the APN for the mobile connection, either through three
 * cascading spinners or by typing the APN, username and password. newInstance stores the carrier
 * list in the arguments, onCreate reads it back, and onCreateView builds a CarrierIndex from it on
 * first use. Choosing a country fills the carrier spinner, and choosing a carrier fills the APN
 * spinner. The select button hands the chosen APN to the consumer set through setApnConsumer.
 */
package setup.carrier;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.google.android.material.textfield.TextInputLayout;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.concurrent.ThreadPools;
import app.common.consumer.ItemConsumer;
import d.m.a.i.c0.wizard.WizardFragment;
import app.intent.UrlBuilder;
import app.util2.ColorUtils;
import app.util2.KeyboardUtils;
import app.util2.TextSpans;

import java.util.ArrayList;
import java.util.List;

public class SelectCarrierFragment extends WizardFragment {
    private static final String MOBILE_OPTION_KEY = "MobileOption";
    private static final String CARRIER_LIST_KEY = "CarrierList";
    /**
     * Kept on the fragment, so a recreated view reuses it instead of rebuilding it from the
     * carrier list.
     */
    private CarrierIndex carrierIndex;
    /**
     * onSelectClicked calls this directly, so it must be set through setApnConsumer before the
     * button is pressed.
     */
    private ItemConsumer<AccessPointName> apnConsumer;
    private int mobileOption;
    private List<Carrier> carriers;
    private View rootView;
    private LoadingButtonView selectButton;
    private TextInputLayout apnInput;
    private TextInputLayout usernameInput;
    private TextInputLayout passwordInput;
    private Spinner countrySpinner;
    private Spinner carrierSpinner;
    private Spinner apnSpinner;
    private View manualSettingsContainer;
    private SwitchCompat manualSwitch;


    public SelectCarrierFragment() {}

    public SelectCarrierFragment setApnConsumer(ItemConsumer<AccessPointName> apnConsumer) {
        this.apnConsumer = apnConsumer;
        return this;
    }

    public static SelectCarrierFragment newInstance(final int mobileOption, final ArrayList<Carrier> carriers) {
        SelectCarrierFragment fragment = new SelectCarrierFragment();
        Bundle args = new Bundle();
        args.putInt(MOBILE_OPTION_KEY, mobileOption);
        args.putParcelableArrayList(CARRIER_LIST_KEY, carriers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileOption = getArguments().getInt(MOBILE_OPTION_KEY);
        carriers = getArguments().getParcelableArrayList(CARRIER_LIST_KEY);

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_select, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Order matters: bindManualFields calls hideManualSettings, which enables the spinners bound
     * by bindSpinners, and the country spinner listener uses selectButton, which setupSelectButton
     * assigns last.
     */
    private void setupViews() {
        bindSpinners();
        bindManualFields();
        setupManualSwitch();
        setupBottomText();
        setupSelectButton();
    }

    private void setupSelectButton() {
        selectButton = rootView.findViewById(R.id.select_carrier_button);
        selectButton.setOnClickListener(v -> onSelectClicked(v));
    }

    private void onSelectClicked(final View v) {
        // The loading state is cleared again by the country spinner listener when a country is
        // chosen or nothing is selected.
        selectButton.startLoading();
        // The switch decides the source: when on, a new APN is built from the three text fields;
        // when off, the spinner's current item is used, which is null if the APN list is empty.
        apnConsumer.accept(manualSwitch.isChecked() ? buildManualApn() : selectedApnFromSpinner());
    }

    private AccessPointName buildManualApn() {
        return new AccessPointName(apnInput.getEditText().getText().toString(), usernameInput.getEditText().getText().toString(), passwordInput.getEditText().getText().toString());
    }

    private AccessPointName selectedApnFromSpinner() {
        return (AccessPointName)apnSpinner.getSelectedItem();
    }

    private void setupBottomText() {
        TextView bottomText = rootView.findViewById(R.id.select_carrier_bottom_text);
        String part1 = rootView.getResources().getString(R.string.DontKnowApnSettings);
        String part2 = rootView.getResources().getString(R.string.ApnGuidelines);
        String text = part1 + part2;
        // The span covers only the second string: with a first part of 20 characters and a second
        // of 12, it starts at index 20 and runs for 12 characters.
        int index = text.indexOf(part2);
        int length = part2.length();

        SpannableString spannable = new SpannableString(text);
        TextSpans.setColorSpan(spannable, index, length, ColorUtils.getColor(R.color.light));
        bottomText.setText(spannable);
        // The whole text view is clickable, not just the coloured span.
        bottomText.setOnClickListener(v -> onBottomTextClicked(v));
    }

    private void onBottomTextClicked(final View view) {
        Context appContext = M2Application.getAppContext();
        String url = UrlBuilder.getWebsiteUrl(appContext, 9);
        KeyboardUtils.openUrl(appContext, url);
    }

    private void setupManualSwitch() {
        manualSwitch = rootView.findViewById(R.id.select_carrier_manual_switch);
        manualSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onManualToggled(buttonView, isChecked));
    }

    private void onManualToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showManualSettings();
        } else {
            hideManualSettings();
        }
    }

    private void hideManualSettings() {
        // INVISIBLE keeps the container's space in the layout, so the spinners do not shift when
        // the switch is toggled.
        manualSettingsContainer.setVisibility(View.INVISIBLE);
        countrySpinner.setEnabled(true);
        carrierSpinner.setEnabled(true);
        apnSpinner.setEnabled(true);
    }

    private void showManualSettings() {
        manualSettingsContainer.setVisibility(View.VISIBLE);
        // Spinners are disabled while manual values are in use, since onSelectClicked ignores them
        // then.
        countrySpinner.setEnabled(false);
        carrierSpinner.setEnabled(false);
        apnSpinner.setEnabled(false);
    }

    private void bindManualFields() {
        manualSettingsContainer = rootView.findViewById(R.id.manual_settings_container);
        apnInput = rootView.findViewById(R.id.select_carrier_apn_input);
        usernameInput = rootView.findViewById(R.id.select_carrier_username_input);
        passwordInput = rootView.findViewById(R.id.select_carrier_password_input);
        // Starts in spinner mode: the container is hidden and the spinners are enabled.
        hideManualSettings();
    }

    private void bindSpinners() {
        countrySpinner = rootView.findViewById(R.id.select_carrier_country_spinner);
        carrierSpinner = rootView.findViewById(R.id.select_carrier_carrier_spinner);
        apnSpinner = rootView.findViewById(R.id.select_carrier_apn_spinner);

        // The index is built only once per fragment instance; later views repopulate the country
        // spinner directly from it.
        if (carrierIndex == null) {
            initCarrierIndex(carriers);
        } else {
            populateCountrySpinner();
        }
    }

    private void initCarrierIndex(List<Carrier> carriers) {
        carrierIndex = new CarrierIndex(carriers);
        // Filling the country spinner is handed to ThreadPools.runOnMainThread because it touches
        // views.
        ThreadPools.runOnMainThread(() -> populateCountrySpinner());
    }

    private void populateCountrySpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(countrySpinner.getContext(), android.R.layout.simple_spinner_item, carrierIndex.getCountries());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(0);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes a fresh copy of the same sorted set the adapter was built from,
                // so it maps to the country shown.
                onCountryChosen(SelectCarrierFragment.this, carrierIndex.getCountries().get(position));
                selectButton.stopLoading(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectButton.stopLoading(true);
            }
        });
    }

    /**
     * Static entry point that forwards to the fragment's private populateCarrierSpinner.
     */
    public static void onCountryChosen(final SelectCarrierFragment setupMobileFragment, final String country) {
        setupMobileFragment.populateCarrierSpinner(country);
    }

    private void populateCarrierSpinner(final String country) {
        // Replaces the carrier adapter on every country change; the listener keeps the country it
        // was created with for the APN lookup.
        ArrayAdapter<Carrier> adapter = new ArrayAdapter<>(carrierSpinner.getContext(), android.R.layout.simple_spinner_item, carrierIndex.getCarriers(country));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        carrierSpinner.setAdapter(adapter);
        carrierSpinner.setSelection(0);
        carrierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from this adapter, so it is a carrier of the captured country.
                onCarrierChosen(SelectCarrierFragment.this, country, (Carrier)adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public static void onCarrierChosen(final SelectCarrierFragment setupMobileFragment, final String country, final Carrier carrier) {
        setupMobileFragment.populateApnSpinner(country, carrier);
    }

    private void populateApnSpinner(final String country, final Carrier carrier) {
        // Looks the APNs up by carrier name, which must match the name CarrierIndex used when
        // building its key.
        ArrayAdapter<AccessPointName> adapter = new ArrayAdapter<>(apnSpinner.getContext(), android.R.layout.simple_spinner_item, carrierIndex.getApns(country, carrier.getName()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        apnSpinner.setAdapter(adapter);
        apnSpinner.setSelection(0);
    }

    private void onApnSelected(final AccessPointName item) {
        apnConsumer.accept(item);
    }

    /**
     * Returns null until onCreateView has run setupSelectButton.
     */
    public static LoadingButtonView getSelectButton(SelectCarrierFragment selectCarrierFragment) {
        return selectCarrierFragment.selectButton;
    }

    /**
     * Returns null until the first onCreateView has built the index.
     */
    public static CarrierIndex getCarrierIndex(SelectCarrierFragment selectCarrierFragment) {
        return selectCarrierFragment.carrierIndex;
    }
}
