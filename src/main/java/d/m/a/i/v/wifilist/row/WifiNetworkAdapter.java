/*
 * Shows Wifi networks in a RecyclerView and turns row taps into a stream. setNetworks() replaces
 * the adapter's own list and redraws every row. Each bind gives the row a click listener that
 * pushes that row's network into a subject, which networkClicks() exposes; subscribers see only
 * taps made after they subscribe.
 */
package d.m.a.i.v.wifilist.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.norlenex.nubo.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a Wifi network list.
 */
public class WifiNetworkAdapter extends RecyclerView.Adapter<WifiNetworkViewHolder> {

    /**
     * Only onNext is ever called on this subject, so in the code here it never completes or
     * errors.
     */
    private final Subject<WifiNetwork> clickSubject = PublishSubject.create();
    private List<WifiNetwork> networks = new ArrayList<>();

    private void notifyNetworkClicked(WifiNetwork network, View view) {
        clickSubject.onNext(network);
    }

    public Observable<WifiNetwork> networkClicks() {
        return clickSubject;
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WifiNetworkViewHolder holder, int position) {
        WifiNetwork network = networks.get(position);
        holder.bind(network);
        // The listener captures the network bound now; a recycled holder gets a new listener on
        // its next bind.
        holder.itemView.setOnClickListener(view -> notifyNetworkClicked(network, view));
    }

    @NonNull
    @Override
    public WifiNetworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wizard_wifi_item, parent, false);
        return new WifiNetworkViewHolder(view);
    }

    /**
     * Update the list of network to be displayed.
     *
     * @param wifiNetworks list of Wifi networks
     */
    public void setNetworks(List<WifiNetwork> wifiNetworks) {
        // The elements are copied into the internal list, so later changes to the caller's list
        // appear only after another setNetworks() call.
        networks.clear();
        networks.addAll(wifiNetworks);
        notifyDataSetChanged();
    }
}
