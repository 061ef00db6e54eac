/*
 * Lists five support-access durations and tells the host which one the user picked. populateTimes
 * fills a map from keys 0 to 4 to label strings. setupRecycler hands that same map to a
 * TimeAdapter. The adapter's selection callback goes through dispatchSelection to the
 * AllowAccessListener that onAttach takes from the host context. The value passed on is the map
 * key, so the Infinite label yields 0, the 4h label yields 1, and so on.
 */
package app.ui.time;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import app.settings.cameras.DividerDecoration;

import java.util.HashMap;
import java.util.Map;

public class AllowSupportAccessFragment extends Fragment {
    public static final String TAG = "AllowSupportAccessFragment";

    private AllowAccessListener listener;
    /**
     * Shared with the adapter by reference, so it must be filled before setupRecycler runs, which
     * is the order onCreateView keeps.
     */
    private final Map<Integer, String> times = new HashMap<>();

    public static AllowSupportAccessFragment newInstance() {
        return new AllowSupportAccessFragment();
    }

    /**
     * Forwards the key only if it is in the map; a key that is not present is dropped without any
     * call.
     */
    private void dispatchSelection(Integer time) {
        for(Integer t : this.times.keySet()) {
            if (time.equals(t)) {
                listener.onTimeSelected(t);
                break;
            }
        }
    }

    private void setupRecycler(RecyclerView timesRecycler) {
        TimeAdapter adapter = new TimeAdapter(getContext(), this.times);
        adapter.setOnTimeSelectedListener(time -> dispatchSelection(time));
        timesRecycler.setAdapter(adapter);
        timesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        timesRecycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_light_gray)));
    }

    private void populateTimes() {
        // Running this again on a recreated view overwrites the same five keys, so the map never
        // holds more than five entries.
        times.put(0, getString(R.string.Infinite));
        times.put(1, getString(R.string.HelpdeskDuration4h));
        times.put(2, getString(R.string.HelpdeskDuration12h));
        times.put(3, getString(R.string.HelpdeskDuration24h));
        times.put(4, getString(R.string.HelpdeskDuration48h));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement AllowAccessListener.
        this.listener = (AllowAccessListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_allow_support_access, container, false);
        populateTimes();
        RecyclerView timesRecycler = contentView.findViewById(R.id.recycler_allow_support_access);
        setupRecycler(timesRecycler);
        return contentView;
    }

    public interface AllowAccessListener {
        void onTimeSelected(Integer seconds);
    }
}
