/*
 * Shows each label of a key-to-label map as a row with a check icon, and keeps one row checked at
 * a time. onBindViewHolder looks up a row's label and key by its position, and the first row
 * starts out checked. A click moves the check to the tapped row. It then parses the row's key back
 * to an Integer and passes it to the TimeSelectListener.
 */
package app.ui.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import java.util.Map;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder> {
    private Context context;

    private Map<Integer, String> times;
    private TimeSelectListener listener;

    /**
     * Holder whose check icon is currently shown. selectItem hides that icon before showing the
     * new one.
     */
    private TimeViewHolder selectedHolder;

    public TimeAdapter(Context context, Map<Integer, String> timesMap) {
        this.context = context;
        this.times = timesMap;
    }

    private void selectItem(TimeViewHolder holder, String time, View view) {
        if (selectedHolder != null)
            selectedHolder.checkIcon.setVisibility(View.INVISIBLE);
        holder.checkIcon.setVisibility(View.VISIBLE);
        selectedHolder = holder;
        // Without a listener the check still moves, but no key is reported.
        if (listener != null)
            listener.onTimeSelected(Integer.decode(time));
    }

    @Override
    public void onBindViewHolder(final TimeViewHolder holder, int position) {
        // Label and key come from two separate array copies of the map's values and keys. They
        // pair up only because both follow the map's iteration order. Each bind copies the whole
        // map.
        final String name = times.values().toArray()[position].toString();
        // The key is kept as a string for the click lambda, and selectItem parses it with
        // Integer.decode, so "3" becomes 3 again.
        final String time = times.keySet().toArray()[position].toString();
        holder.label.setText(name);
        // Row 0 is marked selected when it is bound, without notifying the listener.
        if (position == 0) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            selectedHolder = holder;
        }
        holder.itemView.setOnClickListener(view -> selectItem(holder, time, view));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_time, parent, false));
    }

    public void setOnTimeSelectedListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView label;
        public final ImageView checkIcon;

        public TimeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.label = itemView.findViewById(R.id.text_time_name);
            this.checkIcon = itemView.findViewById(R.id.iv_selected);
        }

    }

    public interface TimeSelectListener {
        void onTimeSelected(Integer seconds);
    }
}
