/*
 * Handles swipe and drag for zone cards through ItemTouchHelper, drawing the card view and
 * reporting swiped holders through a subject. Swiping is turned off for a card whose thumbnail
 * pager shows any page past the first. Every holder is cast to ZoneCardViewHolder.
 */
package app.dashboard.zones.cards;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.norlenex.nubo.feature.zones.fragment.recycler.ZoneCardViewPager;

import io.reactivex.subjects.PublishSubject;

public class ZoneCardSwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Divisor applied to the swipe offset.
     */
    private static final int DRAG_SCALE = 3;

    private PublishSubject<RecyclerView.ViewHolder> swipedSubject = PublishSubject.create();

    public ZoneCardSwipeCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    private View getCardView(RecyclerView.ViewHolder viewHolder) {
        return ((ZoneCardViewHolder) viewHolder).cardView;
    }

    /**
     * A pager that is hidden, or is on page 0, leaves swiping enabled.
     */
    private boolean isPagerScrolled(RecyclerView.ViewHolder viewHolder) {
        ZoneCardViewPager thumbnailPager = ((ZoneCardViewHolder) viewHolder).thumbnailPager;
        if (thumbnailPager.getVisibility() == View.VISIBLE) {
            int currentIndex = thumbnailPager.getCurrentItem();
            return currentIndex > 0;
        }
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the selection is cleared, so there is nothing to do.
        if (viewHolder != null) {
            View itemView = getCardView(viewHolder);
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(itemView);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only reports the swipe; what to do with the card is left to subscribers.
        swipedSubject.onNext(viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts any drag target without moving any data.
        return true;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isPagerScrolled(viewHolder)) {
            // Zero allows no swipe direction for this card.
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    public PublishSubject<RecyclerView.ViewHolder> getSwipedSubject() {
        return swipedSubject;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View foregroundView = getCardView(viewHolder);
        // cardView is the holder's itemView, so this also resets the translation applied during a
        // swipe.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE; a 300px swipe moves the item 100px.
        if (actionState == 1) {
            // while swiping, the whole item follows at a third of the distance
            viewHolder.itemView.setTranslationX(dX / DRAG_SCALE);
        } else {
            View foregroundView = getCardView(viewHolder);
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foregroundView = getCardView(viewHolder);
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

}
