/*
 * Looks up the header text view once, when the holder is made, so later binds reuse it without
 * another lookup.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
	public TextView headerText;
	public HeaderViewHolder(View itemView) {
		super(itemView);
		headerText = itemView.findViewById(R.id.header_activity_feed_text_view);
	}
}
