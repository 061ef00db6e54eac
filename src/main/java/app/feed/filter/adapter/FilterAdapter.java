/*
 * Shows filter chips in a RecyclerView and tracks which ids are selected, publishing the whole
 * selected-id set after each tap. The selection lives in selectedIds, seeded once per id from
 * FilterItem.isSelected when that id is first bound. Taps flip the holder's activated state and
 * name colour and update the set directly, without notifying the adapter. observeSelection hands
 * subscribers each new set, keeping only the latest if they fall behind.
 */
package app.feed.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private static final String TAG = "FeedFilterAdapter";

    private final List<FilterItem> items = new ArrayList<>();

    /**
     * Shared with every holder's click handler; this same instance is emitted each time, so it
     * must be copied rather than kept.
     */
    private final Set<String> selectedIds = new HashSet<>();

    /**
     * Ids whose initial selected flag has already been applied.
     */
    private final Set<String> seededIds = new HashSet<>();

    /**
     * Emits only on taps; the seeded starting selection is never emitted.
     */
    private final PublishSubject<Set<String>> selectionSubject = PublishSubject.create();

    public FilterAdapter(List<FilterItem> data) {
        items.addAll(data);
    }

    public Flowable<Set<String>> observeSelection() {
        // LATEST keeps only the newest set when downstream is slow, which loses nothing because
        // every emission is the same live set.
        return selectionSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    private void emitSelection() {
        selectionSubject.onNext(selectedIds);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        FilterItem item = items.get(position);

        // The holder remembers the id so its click handler knows what to add or remove.
        holder.filterId = item.getId();

        // A preselected id is added to the set only the first time it is bound; after that the
        // set alone decides the shown state, so later toggles survive rebinding.
        if (item.isSelected() && seededIds.add(item.getId())) {
            selectedIds.add(item.getId());
        }

        boolean selected = selectedIds.contains(item.getId());

        holder.container.setActivated(selected);

        Bitmap icon = item.getThumbnail();

        // Recycled holders may have hidden the image for an earlier item, so visibility is set in
        // both branches.
        if (icon == null) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageBitmap(icon);
        }

        // White for selected, cool gray otherwise, matching what onClick sets.
        int color = ColorUtils.getColor(selected ? R.color.white : R.color.cool_gray);

        holder.nameText.setTextColor(color);
        holder.nameText.setText(item.getName());
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();

        final LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.item_filter_camera, parent, false);

        return new FilterViewHolder(view);
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View container;

        public ImageView thumbnail;

        public TextView nameText;

        public String filterId;

        public FilterViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            container = itemView;

            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            nameText = itemView.findViewById(R.id.text_filter_name);
        }

        @Override
        public void onClick(View v) {
            // The row's activated flag is the toggle source: the first tap on an unselected row
            // turns it on and adds the id, and a second tap removes it.
            final boolean selected = !container.isActivated();

            container.setActivated(selected);

            final int color = ColorUtils.getColor(selected ? R.color.white : R.color.cool_gray);

            nameText.setTextColor(color);

            if (selected) {
                selectedIds.add(filterId);
            } else {
                selectedIds.remove(filterId);
            }

            emitSelection();
        }
    }
}
