/*
 * Lists zones in a RecyclerView, followed by a trailing add row when the user rights from
 * M2Application's configuration allow adding zones. Zone rows bind their Zone and emit it through
 * zoneClicks, and the add row emits a plain Object through clicks. setZones replaces the list
 * contents and refreshes every row. getItemCount and getItemViewType query the rights on each
 * call, so a change in rights shows up at the next refresh.
 */
package app.zone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.zone.holder.PlaceholderViewHolder;
import app.zone.holder.ZoneViewHolder;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class ZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int VIEW_TYPE_ZONE = 0;

    private static final int VIEW_TYPE_ADD = 1;

    /**
     * Item id reported for the add row, which has no backing zone.
     */
    private static final int NO_ID = -1;

    private List<Zone> zones;

    /**
     * PublishSubject delivers only to current subscribers, so taps made before anyone subscribes
     * are lost.
     */
    private Subject<Object> clickSubject;

    private Subject<Zone> zoneSubject;

    public ZoneAdapter()
    {
        this.zones = new ArrayList<>();
        this.clickSubject = PublishSubject.create();
        this.zoneSubject = PublishSubject.create();
    }

    private void bindAddHolder(PlaceholderViewHolder holder)
    {
        holder.itemView.setOnClickListener(this::onAddClicked);
    }

    private void bindZoneHolder(ZoneViewHolder holder, final Zone zone)
    {
        holder.bind(zone);
        // The lambda captures the zone bound here, so the emitted zone is the one this holder was
        // last bound to.
        holder.itemView.setOnClickListener(v -> onZoneClicked(zone, v));
    }

    private Zone getZone(int position)
    {
        return zones.get(position);
    }

    private void onAddClicked(View view)
    {
        // A fresh Object per tap; only the event matters, not its value.
        clickSubject.onNext(new Object());
    }

    private void onZoneClicked(Zone zone, View v)
    {
        zoneSubject.onNext(zone);
    }

    public Observable<Object> clicks()
    {
        return clickSubject;
    }

    @Override
    public int getItemCount()
    {
        // When adding zones is allowed, an extra "add zone" row is shown last.
        if (M2Application.getConfigurationManager().getUserRights().isAddZone())
        {
            // For example, 3 zones give 4 rows, and index 3 is the add row.
            return zones.size() + 1;
        }

        return zones.size();
    }

    @Override
    public long getItemId(int position)
    {
        final int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_ADD)
        {
            // The add row has no zone, so getZone would be out of range there.
            return NO_ID;
        }

        return getZone(position).getZoneId();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (M2Application.getConfigurationManager().getUserRights().isAddZone())
        {
            // Only the last index is the add row: with 3 zones the count is 4, so position 3 gives
            // VIEW_TYPE_ADD and positions 0–2 give zone rows.
            return position >= getItemCount() - 1 ? VIEW_TYPE_ADD : VIEW_TYPE_ZONE;
        }

        return VIEW_TYPE_ZONE;
    }

    public Observable<Zone> zoneClicks()
    {
        return zoneSubject;
    }

    public void setZones(List<Zone> zoneList)
    {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not show up; clearing first drops the old zones.
        zones.clear();
        zones.addAll(zoneList);
        
        // Full refresh with no per-item change animations.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Uses the holder's own type, which matches the branch chosen in onCreateViewHolder, so
        // the cast holds.
        if (holder.getItemViewType() == VIEW_TYPE_ADD)
        {
            bindAddHolder((PlaceholderViewHolder) holder);
        }
        else
        {
            bindZoneHolder((ZoneViewHolder) holder, getZone(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final RecyclerView.ViewHolder holder;

        // Any type other than VIEW_TYPE_ADD inflates a zone row.
        if (viewType != VIEW_TYPE_ADD)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_zone_settings, parent, false);

            holder = new ZoneViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_add_new_zone, parent, false);

            holder = new PlaceholderViewHolder(view);
        }

        return holder;
    }
}
