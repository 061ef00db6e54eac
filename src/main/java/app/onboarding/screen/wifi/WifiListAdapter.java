/*
 * Fills rows of a setup Wi-Fi list from DeviceWifi entries, reusing row views through a ViewHolder
 * stored in each row's tag. Each row shows the network name, one of three signal icons picked from
 * the strength thresholds, and an encryption icon that is hidden for a null or "none" encryption
 * value. A row whose network has a null or empty name is hidden rather than filled.
 */
package app.onboarding.screen.wifi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlenex.nubo.R;

import app.log.AppLog;
import app.taldalio.device.DeviceWifi;

import java.util.List;

// adapter for wifi list in setup
public class WifiListAdapter extends ArrayAdapter<DeviceWifi> {
    private static final String TAG = "SetupWifiListAdapter";

    /**
     * Strength below 33 shows the weakest icon, 33 to 49 the middle one, and 50 or more the
     * strongest.
     */
    public static final int SIGNAL_WEAK_THRESHOLD = 33;
    public static final int SIGNAL_FAIR_THRESHOLD = 50;

    /**
     * The same list handed to the ArrayAdapter superclass, kept so getView can read entries by
     * position.
     */
    private List<DeviceWifi> networks;
    private Context context;

    public static final String HIDDEN_NETWORK_LABEL = "HIDDEN NETWORK";

    // wifi list item view holder
    public static class ViewHolder {
        public TextView nameText;

        public View encryptionIcon;
        public ImageView signalIcon;
    }

    public WifiListAdapter(Context context, List<DeviceWifi> networks) {
        super(context, R.layout.item_wifi_network, networks);
        this.networks = networks;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity, since its layout inflater is used here.
            LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
            convertView = mInflater.inflate(
                    R.layout.row_wizard_wifi_item,
                    parent,
                    false
            );

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.encryptionIcon = convertView.findViewById(R.id.image_encryption);
            viewHolder.signalIcon = (ImageView) convertView.findViewById(R.id.image_signal);
            // Storing the holder in the tag is what lets recycled rows skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }

        // holder pattern - already holds the objects from last view creation
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        DeviceWifi wifi;
        try {
            wifi = networks.get(position);
        } catch (IndexOutOfBoundsException e) {
            AppLog.logDebug(TAG, "getView: " + e.toString());
            return convertView;
        }
        // set the views
        // look up net info
        String essid = wifi.getEssid();

        if (essid != null && essid.length() > 0) {
            // set the wifi signal strength and visibility icon
            convertView.setVisibility(View.VISIBLE);
            holder.nameText.setText(essid);
            int strength = wifi.getStrength();
            // Example: strength 20 gives wifi_and_1, 40 gives wifi_and_2, and exactly 50 gives
            // wifi_and_3.
            if (strength < SIGNAL_WEAK_THRESHOLD) {
                holder.signalIcon.setImageResource(R.drawable.wifi_and_1);
            } else if (strength < SIGNAL_FAIR_THRESHOLD) {
                holder.signalIcon.setImageResource(R.drawable.wifi_and_2);
            } else {
                holder.signalIcon.setImageResource(R.drawable.wifi_and_3);
            }


            String enc = wifi.getEncryption();
            // A null encryption hides the icon; only the exact, case-sensitive "none" also
            // hides it, and any other value shows it.
            if (enc != null) {
                // Every branch sets the icon's visibility, so a recycled row never keeps an
                // earlier network's state.
                if (enc.equals("none")) {
                    holder.encryptionIcon.setVisibility(View.GONE);
                } else {
                    holder.encryptionIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.encryptionIcon.setVisibility(View.GONE);
            }
        } else {
            // A row with no name is hidden, and its text and icons are left as they were.
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
