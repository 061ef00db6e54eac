/*
 * Splits a zone's cameras into pages of up to PAGE_SIZE tiles for a ViewPager. Each page is a
 * four-column grid backed by a CameraThumbnailsAdapter. The page count and summary slot are fixed
 * at construction from the camera list and offline count. instantiateItem cuts the slice for a
 * page, and setupPage configures its grid. Taps from every page are forwarded into one subject,
 * and each page's subscription is kept in a shared composite and also tagged on its grid so
 * destroyItem can release it.
 */
package app.dashboard.zones.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.klinker.android.peekview.PeekViewActivity;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.zones.fragment.recycler.CameraThumbnailsRecyclerView;

import app.log.AppLog;
import app.taldalio.device.Camera;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import static app.dashboard.zones.cards.CameraThumbnailSizer.CARD_SPACING;
import static app.dashboard.zones.cards.CameraThumbnailSizer.MAX_THUMBNAILS;
import static app.dashboard.zones.cards.CameraThumbnailSizer.PAGE_SIZE;
import static app.dashboard.zones.cards.CameraThumbnailsAdapter.SUMMARY_ID;

public class CameraThumbnailsPagerAdapter extends PagerAdapter {

    private static final String TAG = "CameraThumbnailsPagerAd";
    private final PublishSubject<Long> clickSubject = PublishSubject.create();
    private final LayoutInflater inflater;
    private final List<Camera> cameras;
    private final int offlineCount;
    /**
     * 1 when page 0 reserves its first slot for the offline summary tile, else 0; used as an
     * offset into the camera list.
     */
    private final int hasSummaryPage;
    private final int totalItems;
    private final int pageCount;
    private PeekViewActivity activity;
    private CompositeDisposable disposables;

    public CameraThumbnailsPagerAdapter(@NonNull PeekViewActivity activity, @NonNull List<Camera> cameras, int numberOfOfflineCameras) {
        disposables = new CompositeDisposable();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cameras = cameras;
        offlineCount = numberOfOfflineCameras;
        hasSummaryPage = (offlineCount > 0) ? 1 : 0;
        totalItems = cameras.size() + hasSummaryPage;
        // For example, 20 cameras plus a summary tile make 21 items, giving (20 / 8) + 1 = 3
        // pages.
        pageCount = ((totalItems - 1) / PAGE_SIZE) + 1;
    }

    private void resetDisposables() throws Exception {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one
        // replaces it for pages bound afterwards.
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    /**
     * The grid's existing adapter is reused when it has one. Only page 0 receives the offline
     * count, so only that page shows the summary item. Each call adds another subscription, and
     * these are released by destroyItem or resetDisposables.
     */
    private void bindRecyclerView(RecyclerView recyclerView, List<Camera> camerasInPage, int index) {
        CameraThumbnailsAdapter adapter;
        if (recyclerView.getAdapter() != null) {
            adapter = (CameraThumbnailsAdapter) recyclerView.getAdapter();
        } else {
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        }

        adapter.setCameras(camerasInPage, index == 0 ? offlineCount : 0);
        Disposable clicks = adapter.getClicks()
                .subscribe(cameraId -> clickSubject.onNext(cameraId));
        disposables.add(clicks);
        // The tag lets destroyItem find this page's subscription.
        recyclerView.setTag(R.id.recycler_camera_thumbnails, clicks);
    }

    private void addItemDecoration(RecyclerView grid) {
        // The guard stops a reused grid from gaining another spacing decoration on each bind.
        if (grid.getItemDecorationCount() == 0) {
            grid.addItemDecoration(new SpacingDecoration(CARD_SPACING, true));
        }
    }

    private void configureLayoutManager(RecyclerView cameraThumbnails) {
        GridLayoutManager layoutManager = (GridLayoutManager) cameraThumbnails.getLayoutManager();
        if (layoutManager == null) {
            cameraThumbnails.setLayoutManager(createLayoutManager(MAX_THUMBNAILS));
        } else {
            layoutManager.setSpanCount(MAX_THUMBNAILS);
        }
    }

    private void setupPage(View root, List<Camera> camerasInPage, int index) {
        CameraThumbnailsRecyclerView cameraThumbnails = (CameraThumbnailsRecyclerView) root.findViewById(R.id.recycler_camera_thumbnails);

        configureLayoutManager(cameraThumbnails);
        addItemDecoration(cameraThumbnails);
        bindRecyclerView(cameraThumbnails, camerasInPage, index);

        // Taps on empty grid space emit SUMMARY_ID.
        cameraThumbnails.setOnNoChildClickListener(() -> onEmptyAreaClicked());
    }

    @NonNull
    private CameraThumbnailsAdapter createAdapter() {
        // Passing true makes every grid in the pager render as a long list.
        CameraThumbnailsAdapter cameraThumbnailsAdapter = new CameraThumbnailsAdapter(true, activity);
        cameraThumbnailsAdapter.setHasStableIds(true);
        return cameraThumbnailsAdapter;
    }

    @NonNull
    private GridLayoutManager createLayoutManager(int columns) {
        // Orientation 1 is vertical, not reversed.
        return new GridLayoutManager(M2Application.getAppContext(), columns, 1, false);
    }

    private void onEmptyAreaClicked() {
        clickSubject.onNext(SUMMARY_ID);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            View root = (View) object;
            Object clicks = root.findViewById(R.id.recycler_camera_thumbnails).getTag(R.id.recycler_camera_thumbnails);
            if (clicks instanceof Disposable) {
                // remove also disposes the subscription, which ends forwarding for the page being
                // dropped.
                disposables.remove((Disposable) clicks);
            }
            container.removeView(root);
        } catch (Exception e) {
            // Any failure is logged and the page is left as it is.
            AppLog.logError(TAG, "destroyItem()::Failed to destroy item and clear it's resources", e);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Not attached during inflation; addView attaches it below.
        View root = inflater.inflate(R.layout.page_camera_thumbnails, container, false);

        ArrayList<Camera> camerasInPage;
        if (position == 0) {
            // With 21 items, page 0 takes cameras 0 to 6, and the summary tile fills the eighth
            // slot.
            int len = totalItems > PAGE_SIZE ? PAGE_SIZE - hasSummaryPage : cameras.size();
            camerasInPage = new ArrayList<>(cameras.subList(0, len));
        } else {
            // With 21 items, page 1 starts at 8 - 1 = 7, and 21 - 7 = 14 > 8, so it takes cameras
            // 7 to 14. Page 2 starts at 15, and 21 - 15 = 6, so it takes 15 to 19.
            int index = position * PAGE_SIZE;
            index -= hasSummaryPage;
            camerasInPage = new ArrayList<>(cameras.subList(index, (totalItems - index) > PAGE_SIZE ? (index + PAGE_SIZE) : cameras.size()));
        }

        setupPage(root, camerasInPage, position);

        container.addView(root);
        // The root view doubles as the page key that isViewFromObject compares.
        return root;
    }

    public Observable<Long> getClicks() {
        // When a subscriber disposes, every page subscription is disposed through
        // resetDisposables.
        return clickSubject
                .doOnDispose(() -> resetDisposables());
    }
}
