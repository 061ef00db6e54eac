/*
 * Shows suggestion strings in a RecyclerView, forcing each item to a fixed width, and republishes
 * the text of a tapped item through an Observable. setSuggestions replaces the whole list and
 * redraws every row; taps go from each row's click listener into a PublishSubject that
 * getSelections exposes.
 */
package app.search2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    /**
     * A PublishSubject replays nothing, so subscribers only see taps made after they subscribe.
     */
    private PublishSubject<String> suggestionsSubject = PublishSubject.create();
    private List<String> suggestions = new ArrayList<>();
    private int itemWidth;

    public SuggestionAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
        // Overrides the width from the inflated layout so every item is exactly itemWidth pixels.
        view.getLayoutParams().width = itemWidth;
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        final String suggestion = suggestions.get(position);
        // The listener is reset on every bind so a recycled row publishes the string it currently
        // shows, not an earlier one.
        holder.itemView.setOnClickListener(view -> publishSuggestion(suggestion, view));
        holder.textView.setText(suggestion);
    }

    private void publishSuggestion(String query, View view) {
        suggestionsSubject.onNext(query);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions.clear();
        // Copies into the adapter's own list, so later changes to the caller's list are not seen
        // until the next call.
        this.suggestions.addAll(suggestions);
        notifyDataSetChanged();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        private SuggestionViewHolder(View rootView) {
            super(rootView);
            this.textView = rootView.findViewById(R.id.text_suggestion);
        }
    }

    public Observable<String> getSelections() {
        return suggestionsSubject;
    }
}
