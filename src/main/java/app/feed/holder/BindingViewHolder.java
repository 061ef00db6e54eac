/*
 * Keeps a feed row's generated binding with a volatile isBound flag, so a write to the flag is
 * seen across threads.
 */
package app.feed.holder;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RowActivityFeedBinding;

public class BindingViewHolder extends RecyclerView.ViewHolder {
	public final RowActivityFeedBinding binding;
	public volatile boolean isBound = false;

	public BindingViewHolder(RowActivityFeedBinding binding) {
		super(binding.getRoot());
		this.binding = binding;
	}
}
