/*
 * Wraps an ItemWifiNetworkBinding, passing its root view to RecyclerView.ViewHolder. It exposes
 * the row's check icon, SSID text and strength icon so the adapter can set them without reaching
 * into the binding.
 */
package app.wifi.list2;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemWifiNetworkBinding;

/**
 * Wi-Fi network list item's view holder.
 *
 * @see WifiNetworkAdapter
 */
public class WifiNetworkViewHolder extends RecyclerView.ViewHolder
{

    private ItemWifiNetworkBinding binding;

    public WifiNetworkViewHolder(ItemWifiNetworkBinding binding)
    {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ImageView getCheckIcon()
    {
        return binding.icWifiNetworkCheck;
    }

    public TextView getSsidView()
    {
        return binding.textWifiNetworkName;
    }

    public ImageView getSignalIcon()
    {
        return binding.icWifiNetworkStrength;
    }
}
