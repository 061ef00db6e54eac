/*
 * Keeps a list of WifiStatus entries and binds each one to a row inflated from item_wifi_network
 * through WifiNetworkViewHolder. setNetworks replaces the whole list. forgetNetwork and
 * forgetNetworkById set the first matching entry's visibility to 1 and redraw that row.
 * removeNetwork drops the first entry with the same SSID. onBindViewHolder picks the text colour,
 * icons and lock from the entry's visibility value, strength and encryption. A click passes the
 * row's current position to the OnSelectListener.
 */
package app.wifi.list2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.model.WifiStatus;

import app.databinding.ItemWifiNetworkBinding;
import app.ui.listener.OnSelectListener;
import app.util2.ColorUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter class for showing list of Wi-Fi networks using {@link RecyclerView}.
 *
 * @see RecyclerView
 * @see WifiNetworkViewHolder
 */
public class WifiNetworkAdapter extends RecyclerView.Adapter<WifiNetworkViewHolder>
{

    private OnSelectListener listener;
    /**
     * Each write copies the backing array, and setNetworks copies the caller's entries into this
     * list rather than keeping the caller's list.
     */
    private List<WifiStatus> networks;

    public WifiNetworkAdapter(OnSelectListener listener)
    {
        this.listener = listener;
        this.networks = new CopyOnWriteArrayList<>();
    }

    private void onItemClick(final int position, final View clickedView)
    {
        listener.onSelect(position);
    }

    /**
     * Makes the strength icon visible and picks one drawable each for Low, Medium and High; for
     * any other strength the recycled row keeps its previous image.
     */
    private void updateSignalIcon(final WifiStatus network,
                                  final WifiNetworkViewHolder holder)
    {

        holder.getSignalIcon().setVisibility(View.VISIBLE);
        switch (network.getStrength())
        {
            case Low:
                holder.getSignalIcon().setImageResource(R.drawable.wifi_set_and_1);
                break;

            case Medium:
                holder.getSignalIcon().setImageResource(R.drawable.wifi_set_and_2);
                break;
            case High:
                holder.getSignalIcon().setImageResource(R.drawable.wifi_set_and_3);
                break;
            default:
                break;
        }
    }

    /**
     * @param networkToForget Mark network as forgotten when it should be
     *                        removed due to some actions like connecting to
     *                        another network.
     */
    public void forgetNetwork(final WifiStatus networkToForget)
    {
        // Only the first entry equal to the argument is marked; if none is equal, nothing changes
        // and no row is redrawn.
        for (int i = 0; i < networks.size(); i++)
        {
            WifiStatus network = networks.get(i);
            if (network.equals(networkToForget))
            {
                network.setVisibility(1);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Mark network as forgotten when it should be
     * removed due to some actions like connecting to
     * another network.
     */
    public void forgetNetworkById(final String networkId)
    {
        // networkId must be non-null because equalsIgnoreCase is called on it; case is ignored, so
        // "home" matches an ID of "HOME", and only the first match is marked.
        for (int i = 0; i < networks.size(); i++)
        {
            WifiStatus network = networks.get(i);
            if (networkId.equalsIgnoreCase(network.getId()))
            {
                network.setVisibility(1);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public WifiStatus getNetwork(int position)
    {
        // Out-of-range positions return null instead of throwing: with three entries, both 3 and
        // -1 give null.
        if (position < 0 || position >= networks.size())
        {
            return null;
        }

        return networks.get(position);
    }

    @Override
    public int getItemCount()
    {
        return networks.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The row ID is the entry's hashCode widened to long.
        return networks.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull WifiNetworkViewHolder holder, final int position)
    {
        WifiStatus network = networks.get(position);
        int visibility = network.getVisibility();

        // The listener is given the position the row holds at the time of the click.
        holder.itemView.setOnClickListener(v -> {
            // A row that is being removed or is not yet laid out reports NO_POSITION, and its
            // click is dropped.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION)
            {
                onItemClick(currentPosition, v);
            }
        });

        // Each case sets the SSID and its colour and hides the lock icon; value 2 also uses
        // cool_gray and draws the cross icon in the strength slot.
        switch (visibility)
        {
            case 1:
                holder.getSsidView().setText(network.getSsid());
                holder.getSsidView().setTextColor(ColorUtils.getColor(R.color.dark));
                holder.getCheckIcon().setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.getSsidView().setText(network.getSsid());
                holder.getSsidView().setTextColor(ColorUtils.getColor(R.color.cool_gray));
                holder.getCheckIcon().setVisibility(View.INVISIBLE);
                holder.getSignalIcon().setImageResource(R.drawable.cross_set);
                break;
            case 3:
                holder.getSsidView().setText(network.getSsid());
                holder.getSsidView().setTextColor(ColorUtils.getColor(R.color.dark));
                holder.getCheckIcon().setVisibility(View.INVISIBLE);
                break;
        }

        // Skipping value 2 here keeps its cross icon from being overwritten by a strength
        // drawable.
        if (visibility != 2)
        {
            updateSignalIcon(network, holder);
        }

        // The lock, hidden above, reappears only for encrypted entries whose visibility is not 2.
        boolean shouldShowLock = network.isEncrypted()
                && visibility != 2;

        if (shouldShowLock)
        {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public WifiNetworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        ItemWifiNetworkBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_wifi_network,
                        parent, false
                );
        return new WifiNetworkViewHolder(binding);
    }

    public void removeNetwork(final WifiStatus network)
    {
        if (network == null)
        {
            return;
        }

        for (int i = 0; i < networks.size(); i++)
        {
            WifiStatus networkStatus = networks.get(i);
            // Entries are matched by SSID rather than equals, and only the first match is removed;
            // notifyItemRemoved(i) shifts the later rows up by one.
            if (networkStatus.isSameSsid(network))
            {
                networks.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void setNetworks(List<WifiStatus> networks)
    {
        // Clearing first means the new entries replace the old ones instead of being appended;
        // notifyDataSetChanged then rebinds every row.
        this.networks.clear();
        this.networks.addAll(networks);
        notifyDataSetChanged();
    }
}
