/*
 * Wizard step showing the camera hotspots to pick from. The list comes from setHotspots if that is
 * called before onCreate, and otherwise from the arguments built by newInstance. Once the view is
 * built, setHotspots goes straight to the adapter. The consumer must be set before onCreateView,
 * because the adapter keeps the reference it is given then.
 */
package d.m.a.i.c0.wizard.accesspoints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;
import com.norlenex.nubo.R;

import app.common.consumer.ItemConsumer;
import d.m.a.i.c0.wizard.WizardFragment;

import java.util.ArrayList;
import java.util.List;

public class AccessPointListFragment extends WizardFragment {
    public static final String ARG_ACCESS_POINTS = "AccessPoints";
    private List<CameraHotspot> pendingHotspots;
    private ItemConsumer<CameraHotspot> hotspotConsumer;
    private AccessPointAdapter adapter;

    public static AccessPointListFragment newInstance(ArrayList<CameraHotspot> accessPoints) {
        final AccessPointListFragment fragment = new AccessPointListFragment();
        final Bundle args = new Bundle();
        // Stored in the arguments bundle so onCreate can read it back under the same key.
        args.putParcelableArrayList(ARG_ACCESS_POINTS, accessPoints);
        fragment.setArguments(args);
        return fragment;
    }

    public AccessPointListFragment setHotspotConsumer(ItemConsumer<CameraHotspot> hotspotConsumer) {
        this.hotspotConsumer = hotspotConsumer;
        return this;
    }

    // Keeps the list until the adapter exists.
    public void setHotspots(List<CameraHotspot> hotspots) {
        if (adapter != null) {
            adapter.replaceHotspots(hotspots);
        } else {
            pendingHotspots = hotspots;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This loads the list from the arguments, unless a list was passed to setHotspots
        // before onCreate.
        if (pendingHotspots == null) {
            pendingHotspots = getArguments().getParcelableArrayList(ARG_ACCESS_POINTS);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_access_point, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Assigning adapter here switches setHotspots from storing a pending list to updating the
        // adapter; the adapter copies pendingHotspots, so a later change to that field does not
        // reach it.
        recyclerView.setAdapter(adapter = new AccessPointAdapter(pendingHotspots, hotspotConsumer));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }
}
