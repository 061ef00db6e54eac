/*
 * Lists camera hotspots in a RecyclerView, one row per hotspot showing its ESSID, and passes the
 * tapped hotspot to the consumer given at construction.
 */
package d.m.a.i.c0.wizard.accesspoints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;
import com.norlenex.nubo.R;

import app.common.consumer.ItemConsumer;

import java.util.ArrayList;
import java.util.List;

public class AccessPointAdapter extends RecyclerView.Adapter<AccessPointViewHolder> {
    private List<CameraHotspot> hotspots;
    private ItemConsumer<CameraHotspot> consumer;

    public AccessPointAdapter(List<CameraHotspot> hotspots, ItemConsumer<CameraHotspot> hotspotConsumer) {
        // Copies the list, so replaceHotspots clears and refills this copy and never the caller's
        // list.
        this.hotspots = new ArrayList<>(hotspots);
        this.consumer = hotspotConsumer;
    }

    @Override
    public AccessPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_access_point, parent, false);
        return new AccessPointViewHolder(view);
    }

    private void onHotspotClicked(CameraHotspot hotspot, View view) {
        consumer.accept(hotspot);
    }

    @Override
    public void onBindViewHolder(AccessPointViewHolder holder, int position) {
        final CameraHotspot hotspot = hotspots.get(position);
        holder.bind(hotspot);
        // The listener captures the hotspot bound at this position; rebinding a recycled row
        // replaces it, so taps report the current item.
        holder.itemView.setOnClickListener(v -> this.onHotspotClicked(hotspot, v));
    }

    @Override
    public int getItemCount() {
        return hotspots.size();
    }

    public void replaceHotspots(List<CameraHotspot> hotspots) {
        this.hotspots.clear();
        this.hotspots.addAll(hotspots);
        // Redraws every row, since no finer change is computed.
        notifyDataSetChanged();
    }
}
