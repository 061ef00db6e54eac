/*
 * Stand-in for the Places SDK's AutocompleteSupportFragment, which places 6.1.0 (the version this
 * build is served) no longer ships: only the members the app calls. A text field; on the search
 * action the typed text is looked up with android.location.Geocoder, and the first match goes to
 * the listener as a Place carrying the requested fields (location, formatted address).
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private CharSequence text;
    private EditText input;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // This stub shows a plain EditText that looks places up on the keyboard's search action,
        // whereas the Places SDK fragment opens Google's autocomplete screen when its search field
        // is tapped.
        input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setText(text);
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        return input;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input = null;
    }

    public AutocompleteSupportFragment setPlaceFields(@NonNull List<Place.Field> fields) {
        placeFields.clear();
        placeFields.addAll(fields);
        return this;
    }

    public void setOnPlaceSelectedListener(@Nullable PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public AutocompleteSupportFragment setText(@Nullable CharSequence text) {
        this.text = text;
        if (input != null) {
            input.setText(text);
        }
        return this;
    }

    /**
     * Geocoder blocks on the network, so the lookup runs on its own thread and the result is
     * handed to the listener on the main thread.
     */
    private void search(final String query) {
        if (TextUtils.isEmpty(query) || getContext() == null) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            List<Address> found;
            try {
                found = new Geocoder(context).getFromLocationName(query, 1);
            } catch (IOException | IllegalArgumentException e) {
                mainHandler.post(() -> deliverError(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage())));
                return;
            }
            final List<Address> result = found;
            mainHandler.post(() -> deliver(query, result));
        }, "AutocompleteSupportFragment").start();
    }

    private void deliver(String query, @Nullable List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            deliverError(new Status(CommonStatusCodes.ERROR, "No place found for " + query));
            return;
        }
        Address address = addresses.get(0);
        Place.Builder builder = Place.builder();
        // Only location and formatted address are ever filled in this stub, and only when
        // requested; any other requested field stays unset, unlike the Places SDK, which returns
        // every requested field it has.
        if (placeFields.contains(Place.Field.LOCATION) && address.hasLatitude() && address.hasLongitude()) {
            builder.setLocation(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        if (placeFields.contains(Place.Field.FORMATTED_ADDRESS)) {
            builder.setFormattedAddress(formatAddress(address));
        }
        if (listener != null) {
            listener.onPlaceSelected(builder.build());
        }
    }

    private void deliverError(Status status) {
        if (listener != null) {
            listener.onError(status);
        }
    }

    private static String formatAddress(Address address) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        return TextUtils.join(", ", lines);
    }
}
