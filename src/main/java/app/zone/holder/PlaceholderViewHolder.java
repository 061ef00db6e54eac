/*
 * Wraps an item view without binding any data to it.
 */
package app.zone.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
  public PlaceholderViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
