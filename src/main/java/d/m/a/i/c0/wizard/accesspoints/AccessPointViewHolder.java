/*
 * Row holder for one camera hotspot; it finds the name text view once at creation and, on each
 * bind, shows the hotspot's ESSID in it.
 */
package d.m.a.i.c0.wizard.accesspoints;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;
import com.norlenex.nubo.R;

public class AccessPointViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;

    public AccessPointViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.access_point_view);
    }

    public void bind(CameraHotspot wifiAccessPoint) {
        nameView.setText(wifiAccessPoint.getEssid());
    }
}
