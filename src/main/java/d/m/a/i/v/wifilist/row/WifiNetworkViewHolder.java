package d.m.a.i.v.wifilist.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.norlenex.nubo.R;

/**
 * View holder of a Wifi network list row.
 */
public class WifiNetworkViewHolder extends RecyclerView.ViewHolder {

    private static final int LOW_SIGNAL_THRESHOLD = 33;
    private static final int MEDIUM_SIGNAL_THRESHOLD = 50;
    private static final String OPEN_SECURITY = "none";
    private TextView nameView;
    private ImageView signalView;
    private ImageView encryptionView;

    public WifiNetworkViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.text_name);
        signalView = itemView.findViewById(R.id.image_signal);
        encryptionView = itemView.findViewById(R.id.image_encryption);
    }

    public void bind(WifiNetwork wifiNetwork) {
        nameView.setText(wifiNetwork.getEssid());
        // Thresholds give three icons: strength below 33, 33 to 49, and 50 or more. For example, 40
        // shows wifi_and_2.
        if (wifiNetwork.getStrength() < LOW_SIGNAL_THRESHOLD) {
            signalView.setImageResource(R.drawable.wifi_and_1);
        } else if (wifiNetwork.getStrength() < MEDIUM_SIGNAL_THRESHOLD) {
            signalView.setImageResource(R.drawable.wifi_and_2);
        } else {
            signalView.setImageResource(R.drawable.wifi_and_3);
        }
        // The encryption must not be null. Only the exact, case-sensitive value "none" hides the lock icon.
        encryptionView.setVisibility(wifiNetwork.getEncryption().equals(OPEN_SECURITY) ? View.INVISIBLE :
                View.VISIBLE);
    }
}
