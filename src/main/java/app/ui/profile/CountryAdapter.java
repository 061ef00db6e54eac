/*
 * RecyclerView adapter that shows one row per country name, marks the row equal to the selected
 * value with a check icon and sends taps on other rows to a CountrySelectionListener. The selected
 * value and the listener argument are compared with and taken from the list entries, so they hold
 * display names even where the code calls them codes. The constructor copies the list, so later
 * changes to the caller's list do not reach the adapter.
 */
package app.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private CountrySelectionListener listener;
    private List<String> countries;
    /**
     * A display name matched with equals in onBindViewHolder; while it is null, no row shows the
     * check.
     */
    private String selectedCountryCode;
    private Context context;

    public CountryAdapter(Context context, List<String> countries) {
        this.context = context;
        this.countries = new ArrayList<>(countries);
    }

    /**
     * With no listener set, a tap is ignored.
     */
    private void selectCountry(String country, View v) {
        if (listener != null) {
            listener.onCountrySelected(country);
        }
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        String country = countries.get(position);
        holder.nameText.setText(country);

        // The marked row has its click listener cleared, because holders are reused. Without
        // setting null, a recycled holder would keep the listener of the row it showed before, and
        // tapping the current country would report it again.
        if (country.equals(selectedCountryCode)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> selectCountry(country, v));
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    @NonNull
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        return new CountryViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnCountrySelectedListener(CountrySelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value and triggers no rebind, so it must be called before rows are bound, or
     * the existing rows keep their old check state.
     */
    public void setSelectedCountryCode(String countryName) {
        selectedCountryCode = countryName;
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Refers to the same view as the superclass's itemView field, which this field hides.
         */
        public final View itemView;
        public final TextView nameText;
        public final ImageView checkIcon;

        public CountryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(R.id.text_country_name);
            checkIcon = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface CountrySelectionListener {
        void onCountrySelected(String countryCode);
    }
}
