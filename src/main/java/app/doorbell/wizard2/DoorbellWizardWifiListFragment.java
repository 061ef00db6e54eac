/*
 * A wizard step that lists Wi-Fi networks, strongest first, and reports the row the user picks.
 * The initial list comes from the arguments written by newInstance; later results arrive through
 * sortAndShow, which sorts and then updates the adapter on the UI thread. Pull-to-refresh runs the
 * scan Runnable supplied by the host, which must call setWifiScanRunnable before the view is
 * created. Row clicks come from the adapter's own stream through getNetworkClicks.
 */
package app.doorbell.wizard2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.norlenex.nubo.R;

import d.m.a.i.v.wifilist.row.WifiNetworkAdapter;
import app.setup.wizard.WizardStepFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellWizardWifiListFragment extends WizardStepFragment {

    private static final String WIFI_NETWORKS_KEY = "WIFI_NETWORKS";
    /**
     * Created once per fragment, so getNetworkClicks returns the same adapter stream whether it is
     * called before or after the view exists.
     */
    private final WifiNetworkAdapter wifiAdapter = new WifiNetworkAdapter();
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<WifiNetwork> wifiNetworks;
    private Runnable wifiScanRunnable;

    private void setupRecyclerView(View view) {
        RecyclerView wifiList = view.findViewById(R.id.recycler_wifi_list);
        wifiList.setAdapter(wifiAdapter);
        wifiList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // With an empty list the refresh spinner stays on until the host calls sortAndShow.
        if (!wifiNetworks.isEmpty()) {
            sortAndShow(wifiNetworks);
        }
    }

    private void setupRefreshLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // A bound method reference evaluates wifiScanRunnable when this line runs: a null field
        // throws NullPointerException here, and setting a new runnable later does not change the
        // listener.
        swipeRefreshLayout.setOnRefreshListener(wifiScanRunnable::run);
        swipeRefreshLayout.setColorSchemeResources(R.color.light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // Starts in the refreshing state; showWifiNetworks turns it off once a list is shown.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void showWifiNetworks(List<WifiNetwork> networks) {
        wifiAdapter.setNetworks(networks);
        swipeRefreshLayout.setRefreshing(false);
    }

    public static DoorbellWizardWifiListFragment newInstance(
            @NonNull ArrayList<WifiNetwork> wifiNetworks) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(WIFI_NETWORKS_KEY, wifiNetworks);

        DoorbellWizardWifiListFragment instance = new DoorbellWizardWifiListFragment();
        instance.setArguments(args);
        return instance;
    }

    public Observable<WifiNetwork> getNetworkClicks() {
        return wifiAdapter.networkClicks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the list from newInstance; when the fragment is created without those
        // arguments, getArguments() is null and this line throws.
        wifiNetworks = getArguments().getParcelableArrayList(WIFI_NETWORKS_KEY);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doorbell_wizard_wifi_list, container, false);
        setupRefreshLayout(view);
        setupRecyclerView(view);
        return view;
    }

    public void sortAndShow(@NonNull List<WifiNetwork> networks) {
        // Descending by strength and sorted in place, so the caller's list is reordered; strengths
        // 40, 75, 60 become 75, 60, 40.
        Collections.sort(networks, (o1, o2) -> o2.getStrength() - o1.getStrength());
        // runOnUiThread runs at once on the UI thread and otherwise posts, so scan callbacks may
        // call sortAndShow from any thread.
        getActivity().runOnUiThread(() -> showWifiNetworks(networks));
    }

    public void setWifiScanRunnable(Runnable wifiScanRunnable) {
        this.wifiScanRunnable = wifiScanRunnable;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.WiFi;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public int getStepIndex() {
        return 54;
    }

}
