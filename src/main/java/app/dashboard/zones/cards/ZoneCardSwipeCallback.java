package app.dashboard.zones.cards;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.y.a.m_2;

import com.norlenex.nubo.feature.zones.fragment.recycler.ZoneCardViewPager;

import io.reactivex.subjects.PublishSubject;

/**
 * Swiped holders are emitted on getSwipedSubject. Every holder passed in must be a
 * ZoneCardViewHolder, or the casts below throw.
 */
public class ZoneCardSwipeCallback extends m_2.i_2 {

    private static final int DRAG_SCALE = 3;

    private PublishSubject<RecyclerView.ViewHolder> swipedSubject = PublishSubject.create();

    public ZoneCardSwipeCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    /**
     * cardView is the holder's root, so it is the same view as itemView.
     */
    private View getCardView(RecyclerView.ViewHolder viewHolder) {
        return ((ZoneCardViewHolder) viewHolder).cardView;
    }

    /**
     * Only a visible pager counts here. An invisible or gone pager never changes the result.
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
    public void C(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            View itemView = getCardView(viewHolder);
            m_2.f_2.i().b(itemView);
        }
    }

    @Override
    public void D(RecyclerView.ViewHolder viewHolder, int direction) {
        swipedSubject.onNext(viewHolder);
    }

    @Override
    public boolean A(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public int F(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // While the pager is past page 0, this returns 0 instead of the superclass value.
        if (isPagerScrolled(viewHolder)) {
            return 0;
        }
        return super.F(recyclerView, viewHolder);
    }

    public PublishSubject<RecyclerView.ViewHolder> getSwipedSubject() {
        return swipedSubject;
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View foregroundView = getCardView(viewHolder);
        m_2.f_2.i().a(foregroundView);
    }

    @Override
    public void w(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Example: a swipe of dX = 300 px moves the item by 100 px.
        if (actionState == 1) {
            // while swiping, the whole item follows at a third of the distance
            viewHolder.itemView.setTranslationX(dX / DRAG_SCALE);
        } else {
            // In every other state, the card view is passed on together with the unscaled offsets.
            View foregroundView = getCardView(viewHolder);
            m_2.f_2.i().d(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void x(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foregroundView = getCardView(viewHolder);
        m_2.f_2.i().c(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

}
