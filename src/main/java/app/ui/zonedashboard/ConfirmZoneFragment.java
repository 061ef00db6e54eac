/*
 * Runs the confirmation step before the chosen cameras are moved into a named zone. newInstance
 * packs the container width, the zone name and the camera ids into the arguments. onCreate turns
 * each id into a Camera through the camera manager. onCreateView puts the zone name into the title
 * and message and shows the cameras as thumbnails in a grid of up to four columns. Confirm and
 * Cancel each complete a one-shot CompletableSubject, which callers reach through getConfirmSignal
 * and getCancelSignal.
 */
package app.ui.zonedashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.device.store.ItemCache;
import app.taldalio.device.Camera;
import app.dashboard.zones.cards.SpacingDecoration;
import app.dashboard.zones.cards.CameraThumbnailSizer;
import app.setup.wizard.WizardStepFragment;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for confirmation of camera addition to new zone in dashboard flow
 */
public class ConfirmZoneFragment extends WizardStepFragment {
    //Args
    private static final String WIDTH_KEY = "WIDTH";
    /**
     * The zone name uses the literal key "ZONE_NAME" in both newInstance and onCreate, so the two
     * strings must stay identical.
     */
    private static final String CAMERA_IDS_KEY = "CAMERA_IDS";
    //Parameters
    private String zoneName;
    private int containerWidthPx;
    private List<Camera> cameras;
    //Subscriptions
    private CompletableSubject confirmSubject = CompletableSubject.create();
    /**
     * A CompletableSubject completes only once: later clicks have no effect, and a subscriber that
     * arrives after completion receives it straight away.
     */
    private CompletableSubject cancelSubject = CompletableSubject.create();

    private void onConfirmClicked(View v) {
        confirmSubject.onComplete();
    }

    private void onCancelClicked(View v) {
        cancelSubject.onComplete();
    }

    public static ConfirmZoneFragment newInstance(int containerWidthPx,
                                                  String zoneName,
                                                  ArrayList<Long> cameraIds) {
        Bundle args = new Bundle();
        args.putInt(WIDTH_KEY, containerWidthPx);
        args.putString("ZONE_NAME", zoneName);
        // Unboxes each Long into a primitive array for putLongArray; a null element in cameraIds
        // would throw a NullPointerException here.
        long[] ids = new long[cameraIds.size()];
        int i = 0;
        for (long id : cameraIds) {
            ids[i++] = id;
        }
        args.putLongArray(CAMERA_IDS_KEY, ids);

        ConfirmZoneFragment fragment = new ConfirmZoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public Completable getCancelSignal() {
        return cancelSubject;
    }

    public Completable getConfirmSignal() {
        return confirmSubject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerWidthPx = getArguments().getInt(WIDTH_KEY);
        zoneName = getArguments().getString("ZONE_NAME");
        long[] cameraIds = getArguments().getLongArray(CAMERA_IDS_KEY);
        // Fails at creation when the ids array is missing, rather than showing an empty grid.
        if (cameraIds == null) {
            throw new IllegalStateException("No camera IDs are passed to fragment");
        }
        //Load cameras
        ItemCache manager = M2Application.getCameraManager();
        cameras = new ArrayList<>();
        for (long id :
                cameraIds) {
            // Lookups happen once in onCreate, so the cameras keep whatever state they had when
            // the fragment was created.
            cameras.add(manager.getCameraById(id));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_zone, container, false);

        ((TextView) view.findViewById(R.id.label_title)).setText(String.format(
                getString(R.string.MoveTheseCamerasToZone), zoneName));
        ((TextView) view.findViewById(R.id.label_message)).setText(String.format(
                getString(R.string.ByConfirmingAllTheseCamerasAreRemovedFromOldZoneAndAddedToNewZone), zoneName));

        CameraThumbnailAdapter adapter = new CameraThumbnailAdapter(containerWidthPx);
        adapter.setCameras(cameras);
        // Must come before setAdapter below, since stable ids cannot be switched on once the
        // adapter has observers; it relies on getItemId returning camera ids.
        adapter.setHasStableIds(true);

        RecyclerView grid = view.findViewById(R.id.grid_thumbs);
        grid.setAdapter(adapter);
        // The column count is min(size, 4): 2 cameras give 2 columns, and 7 cameras give 4 columns
        // across two rows.
        grid.setLayoutManager(new GridLayoutManager(M2Application.getAppContext(), cameras.size() < 4 ? cameras.size() : 4, LinearLayoutManager.VERTICAL, false));


        // Adds spacing only when no decoration is present at index 0, so spacing is never stacked
        // twice on the grid.
        if (grid.getItemDecorationCount() == 0 ||
                grid.getItemDecorationAt(0) == null) {
            grid.addItemDecoration(new SpacingDecoration(CameraThumbnailSizer.CARD_SPACING, true));
        }

        Button confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
        return view;
    }

    @Override
    public int getTitleRes() {
        return R.string.ConfirmZone;
    }

    @Override
    public boolean isSkippable() {
        // Always skippable, unlike AddZoneFragment, where this depends on backEnabled.
        return true;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public int getStepIndex() {
        return -1;
    }
}
