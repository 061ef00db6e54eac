/*
 * Shows a list of strings in a RecyclerView, one TextView row each, and reports which string the
 * user taps. The strings are copied in once at construction, and each tap is sent through the
 * subject returned by getItemClicks.
 */
package app.ui.brand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter which will display a list of brand/model names.
 */
public class BrandModelAdapter extends RecyclerView.Adapter<BrandModelAdapter.BrandViewHolder> {
    /**
     * The adapter's own copy of the constructor list, so later changes to the caller's list do not
     * reach it.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * A PublishSubject gives a tap only to observers subscribed at that moment; earlier taps are
     * not replayed.
     */
    private final Subject<String> itemClicks = PublishSubject.create();

    public BrandModelAdapter(List<String> items) {
        this.items.addAll(items);
    }

    private void onItemClicked(String brandName, View view) {
        itemClicks.onNext(brandName);
    }

    public Subject<String> getItemClicks() {
        return itemClicks;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        String item = items.get(position);
        holder.label.setText(item);
        // The listener is replaced on each bind with the current item, so a recycled row reports
        // its new text.
        holder.label.setOnClickListener(view -> onItemClicked(item, view));
    }

    @Override
    @NonNull
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_brand_model, parent, false);
        return new BrandViewHolder(view);
    }

    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public BrandViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must itself be a TextView, or this cast throws.
            label = (TextView) itemView;
        }
    }
}
