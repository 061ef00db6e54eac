/*
 * Fragment that lists every ISO country by its display name in the default locale, marks the
 * current one and reports the picked country's code to the host, which must implement
 * CountryChooserListener. It builds a map from country code to name and hands a case-insensitively
 * sorted copy of the names to CountryAdapter. When the user taps a row, the adapter returns the
 * name, and notifyCountryChosen finds its code by scanning the map. The current code arrives
 * through newInstance's arguments and is read in onCreateView.
 */
package app.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import app.settings.cameras.DividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChooseCountryFragment extends Fragment {

    public static final String TAG = "ChooseCountryFragment";
    private static final String ARG_CURRENT_COUNTRY_CODE = "CURRENT_COUNTRY_CODE";
    // ISO country code -> localized display name
    private final Map<String, String> countryNames = new HashMap<>();
    private CountryChooserListener listener;

    public static ChooseCountryFragment newInstance(String currentCountryCode) {
        Bundle args = new Bundle();
        args.putString(ARG_CURRENT_COUNTRY_CODE, currentCountryCode);
        ChooseCountryFragment fragment = new ChooseCountryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A linear scan over all codes that stops at the first code whose name matches. If two codes
     * shared a name, HashMap iteration order would decide which code is sent. A name with no match
     * calls no listener.
     */
    private void notifyCountryChosen(String newCountry) {
        for (String countryCode : countryNames.keySet()) {
            if (newCountry.equals(countryNames.get(countryCode))) {
                listener.onCountryChosen(countryCode);
                break;
            }
        }
    }

    private void setupRecycler(RecyclerView countriesRecycler, String selectedCountryCode) {
        // The names are sorted case-insensitively, so list positions do not follow the map's
        // order.
        List<String> countries = new ArrayList<>(countryNames.values());
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);

        CountryAdapter adapter = new CountryAdapter(getContext(), countries);
        adapter.setOnCountrySelectedListener(this::notifyCountryChosen);
        // The adapter compares names with names, so the name is passed here rather than the code.
        // An unknown or null code yields null, and then no row is marked.
        String selectedCountryName = countryNames.get(selectedCountryCode);
        adapter.setSelectedCountryCode(selectedCountryName);
        countriesRecycler.setAdapter(adapter);
        countriesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        countriesRecycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_light_gray)));
        // Scrolls to the sorted position of the current country's name.
        countriesRecycler.scrollToPosition(countries.indexOf(selectedCountryName));
    }

    private void loadCountryNames() {
        String[] countryCodes = Locale.getISOCountries();
        for (String code : countryCodes) {
            // A locale with an empty language and only a region gives that region's name in the
            // default locale; for example, "FR" gives "France" on an English device.
            Locale locale = new Locale("", code);
            String name = locale.getDisplayCountry();
            countryNames.put(code, name);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CountryChooserListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_country, container, false);
        // Assumes the fragment was created through newInstance; getArguments returns null if no
        // bundle was set.
        String currentCountryCode = getArguments().getString(ARG_CURRENT_COUNTRY_CODE);

        loadCountryNames();

        RecyclerView countriesRecycler = v.findViewById(R.id.recycler_countries);
        setupRecycler(countriesRecycler, currentCountryCode);

        return v;
    }

    public interface CountryChooserListener {
        void onCountryChosen(String newCountryCode);
    }
}
