/*
 * Replacement for the adapter interface of com.timehop.stickyheadersrecyclerview:library 0.4.3,
 * which is served only built against the old support RecyclerView: the same interface on androidx.
 * Items with the same header id share one header.
 */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
