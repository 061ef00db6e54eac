/*
 * Looks up the zone-name text view once per row at construction; bind then copies the given zone's
 * name into it each time the row is reused.
 */
package app.zone.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.model.zone.Zone;

public class ZoneViewHolder extends RecyclerView.ViewHolder {
  private TextView zoneNameView;

  public ZoneViewHolder(@NonNull View itemView) {
    super(itemView);

    zoneNameView = itemView.findViewById(R.id.zone_name_view);
  }

  public void bind(@NonNull Zone zone) {
    zoneNameView.setText(zone.getName());
  }
}
