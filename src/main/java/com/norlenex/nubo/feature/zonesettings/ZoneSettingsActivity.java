/*
 * Shows the camera's current zone as the toolbar title and the zones from the presenter as a list,
 * and asks the presenter to move the camera when a row is tapped. The presenter is attached in
 * onResume and detached in onPause, and it reports back through the view methods. Each of those
 * methods posts its work with runOnUiThread, so the presenter may call them from any thread. A tap
 * shows the progress bar, and showEmptyState hides it again when the assignment ends.
 */
package com.norlenex.nubo.feature.zonesettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActionBarActivity;

import app.ui.dialog.AlertDialogBuilder;
import app.zone.settings.presenter.ZoneSettingsPresenter;
import app.zone.settings.view.ZoneSettingsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves one camera to another zone. The camera's zone is shown as the title and the other zones
 * are listed below it; tapping one assigns the camera to it. Once the camera is in another zone
 * than the one it came with, the result is RESULT_ZONE_UPDATED.
 */
public class ZoneSettingsActivity extends BaseTrackedActionBarActivity implements ZoneSettingsView {

    /**
     * Returned as the result once the shown zone differs from the starting one.
     */
    public static final int RESULT_ZONE_UPDATED = 2;

    private ZoneSettingsPresenter presenter;
    private final ZoneAdapter adapter = new ZoneAdapter();
    private TextView titleView;
    private View progressView;
    /**
     * Zone id from the intent, or -1 when missing. It is also the presenter's starting zone and
     * the reference for the result.
     */
    private long initialZoneId;
    private long cameraId;

    public static Intent createIntent(Context context, long zoneId, long cameraId) {
        Intent intent = new Intent(context, ZoneSettingsActivity.class);
        intent.putExtra("ZONE_ID", zoneId);
        intent.putExtra("CAMERA_ID", cameraId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_settings);
        initialZoneId = getIntent().getLongExtra("ZONE_ID", -1L);
        cameraId = getIntent().getLongExtra("CAMERA_ID", -1L);
        presenter = new ZoneSettingsPresenter(M2Application.getZoneManager(),
                M2Application.getCameraManager(), initialZoneId);

        titleView = findViewById(R.id.text_toolbar_title);
        progressView = findViewById(R.id.progress_bar);
        // The toolbar's back arrow acts like the system back button.
        findViewById(R.id.ic_back_arrow).setOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
    }

    private void onZoneClicked(Zone zone) {
        // The progress bar stays visible until the presenter reports the end through
        // showEmptyState.
        progressView.setVisibility(View.VISIBLE);
        presenter.assignCameraToZone(zone.getZoneId(), cameraId);
    }

    @Override
    public void showZones(List<Zone> zones) {
        runOnUiThread(() -> adapter.setZones(zones));
    }

    /**
     * Called when an assignment ends, whether it succeeded or failed.
     */
    @Override
    public void showEmptyState() {
        // Hiding the bar is the only effect, so the list and title stay as they were.
        runOnUiThread(() -> progressView.setVisibility(View.GONE));
    }

    @Override
    public void showGenericError() {
        runOnUiThread(() -> new AlertDialogBuilder(this)
                .setTitle(getString(R.string.Error))
                .setMessage(getString(R.string.SomethingWentWrong))
                .build()
                .show());
    }

    @Override
    public void showSelectedZone(Zone selectedZone) {
        runOnUiThread(() -> {
            titleView.setText(selectedZone.getName());
            // The result is set and never cleared, so moving to another zone and back still
            // finishes with RESULT_ZONE_UPDATED. Without any move, the activity keeps Android's
            // default cancelled result.
            if (selectedZone.getZoneId() != initialZoneId) {
                setResult(RESULT_ZONE_UPDATED);
            }
        });
    }

    private class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {

        private final List<Zone> zones = new ArrayList<>();

        /**
         * Copies the new zones into the adapter's own list and redraws every row, since the whole
         * list is replaced.
         */
        void setZones(List<Zone> newZones) {
            zones.clear();
            zones.addAll(newZones);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ZoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_zone_settings, parent, false);
            return new ZoneViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZoneViewHolder holder, int position) {
            Zone zone = zones.get(position);
            holder.nameView.setText(zone.getName());
            // The listener is set again on each bind, so a recycled row reports the zone it shows
            // now.
            holder.itemView.setOnClickListener(v -> onZoneClicked(zone));
        }

        @Override
        public int getItemCount() {
            return zones.size();
        }

        class ZoneViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;

            ZoneViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.zone_name_view);
            }
        }
    }
}
