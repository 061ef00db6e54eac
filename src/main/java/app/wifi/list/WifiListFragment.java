/*
 * Lists the Wi-Fi networks given at creation, strongest first, and lets the user pick one, refresh
 * by swiping, or switch to mobile setup. newInstance stores the option, networks, carriers and
 * mobile flag in the arguments, and onCreate reads them back. The consumers and the scan runnable
 * come through chained setters and must be set before the view is created. A picked network goes
 * to wifiNetworkConsumer, and the mobile button selects a step and may hand an APN to
 * apnItemConsumer.
 */
package app.wifi.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.norlenex.nubo.R;

import app.common.consumer.ItemConsumer;
import app.concurrent.ThreadPools;
import d.m.a.i.c0.wizard.WizardFragment;
import d.m.a.i.v.wifilist.row.WifiNetworkAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiListFragment extends WizardFragment {
    /**
     * These bundle keys are shared by newInstance and onCreate, so renaming only one side loses
     * that value.
     */
    private static final String mobileDetectedKey = "MobileDetected";
    private static final String accessPointsKey = "AccessPoints";
    private static final String carrierListKey = "CarrierList";
    private static final String mobileSetupOptionKey = "MobileSetupOption";

    private WifiNetworkAdapter adapter;
    private ItemConsumer<WifiNetwork> wifiNetworkConsumer;
    private ItemConsumer<AccessPointName> apnItemConsumer;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * setupSwipeRefresh binds this as a method reference, so it must be set before onCreateView: a
     * null value throws there, and a later replacement is not seen by the listener.
     */
    private Runnable wifiScanRunnable;

    private boolean mobileDetected;
    private int mobileSetupOption;

    /**
     * Starts as the argument list and is replaced on each setWifiNetworks call; onResume reads it,
     * so it must not be null.
     */
    private List<WifiNetwork> accessPoints;
    private List<Carrier> carriers;

    /**
     * The target step starts at 13. Option 2 always goes to 5. Option 3 goes to 9 only when mobile
     * is detected and the first carrier has exactly one APN that is auto-confirmed. Otherwise, both
     * option 3 and the default branch go to 14 when no mobile is detected and stay at 13 when it
     * is.
     */
    private void handleMobileSetupOption() {
        int nextState = 13;

        switch (mobileSetupOption) {
            case 2:
                nextState = 5;
                break;

            case 3:
                // This is read before the mobileDetected check, so option 3 needs a non-empty
                // carrier list even when no mobile is detected.
                AccessPointName[] accessPointNames = carriers.get(0).getAccessPointNames();

                // a single matching access point is passed on directly
                if (mobileDetected && accessPointNames != null && accessPointNames.length == 1 && accessPointNames[0].isAutoConfirm()) {
                    // Example: option 3 with mobile detected but two APNs, or one APN that is not
                    // auto-confirmed, skips this branch and stays at 13.
                    nextState = 9;

                    // The APN reaches the consumer before onStepSelected runs.
                    apnItemConsumer.accept(accessPointNames[0]);
                } else if (!mobileDetected) {
                    nextState = 14;
                }
                break;

            default:
                if (!mobileDetected) {
                    nextState = 14;
                }
                break;
        }

        listener.onStepSelected(nextState);
    }

    private void setupRecyclerView(View rootView) {
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);

        adapter = new WifiNetworkAdapter();
        // Each network tapped in the adapter is forwarded to wifiNetworkConsumer through
        // onNetworkSelected.
        adapter.networkClicks().subscribe(this::onNetworkSelected);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Shows the list from the arguments, sorting that same list in place and going through
        // onNetworksLoaded, which needs swipeRefreshLayout already set.
        setWifiNetworks(accessPoints);
    }

    private void setupSwipeRefresh(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(wifiScanRunnable::run);
        swipeRefreshLayout.setColorSchemeResources(R.color.light);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
    }

    private void onNetworkSelected(WifiNetwork network) throws Exception {
        wifiNetworkConsumer.accept(network);
    }

    private void onMobileButtonClicked(View view) {
        handleMobileSetupOption();
    }

    private void showRefreshing() {
        // onResume calls this through swipeRefreshLayout.post, so the spinner starts from the
        // view's message queue after resume returns.
        swipeRefreshLayout.setRefreshing(true);
    }

    private void onNetworksLoaded(List<WifiNetwork> updatedNetworks) {
        adapter.setNetworks(updatedNetworks);
        // Loading a list always stops the spinner, whether a swipe or onResume started it.
        swipeRefreshLayout.setRefreshing(false);
    }

    public static WifiListFragment newInstance(int mobileSetupOption, ArrayList<WifiNetwork> accessPoints,
                                               ArrayList<Carrier> carriers, boolean mobileDetected) {
        WifiListFragment fragment = new WifiListFragment();

        Bundle args = new Bundle();
        // Values kept in the arguments are restored with the fragment, but the callbacks are held
        // only in fields.
        args.putBoolean(mobileDetectedKey, mobileDetected);
        args.putInt(mobileSetupOptionKey, mobileSetupOption);
        args.putParcelableArrayList(accessPointsKey, accessPoints);
        args.putParcelableArrayList(carrierListKey, carriers);

        fragment.setArguments(args);
        return fragment;
    }

    public WifiListFragment setWifiNetworkConsumer(ItemConsumer<WifiNetwork> wifiNetworkConsumer) {
        this.wifiNetworkConsumer = wifiNetworkConsumer;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mobileDetected = getArguments().getBoolean(mobileDetectedKey);
        accessPoints = getArguments().getParcelableArrayList(accessPointsKey);
        // When the option is missing it reads as 0, which hides the mobile button in onCreateView.
        mobileSetupOption = getArguments().getInt(mobileSetupOptionKey, 0);
        carriers = getArguments().getParcelableArrayList(carrierListKey);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wifi_list, container, false);

        // setupSwipeRefresh runs first because setupRecyclerView leads to onNetworksLoaded, which
        // uses swipeRefreshLayout.
        setupSwipeRefresh(rootView);
        setupRecyclerView(rootView);

        // Option 0 hides the button, so newInstance(0, ...) shows only the list; any other value
        // shows it.
        rootView.findViewById(R.id.go_to_mobile_button).setVisibility(mobileSetupOption == 0 ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.go_to_mobile_button).setOnClickListener(this::onMobileButtonClicked);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty starting list shows the spinner until setWifiNetworks delivers results; a
        // non-empty list shows no spinner here.
        if (accessPoints.isEmpty()) {
            swipeRefreshLayout.post(this::showRefreshing);
        }
    }

    public WifiListFragment setApnItemConsumer(ItemConsumer<AccessPointName> apnConsumer) {
        this.apnItemConsumer = apnConsumer;
        return this;
    }

    /**
     * Sorts the caller's list in place by strength, highest first: 3, 7, 5 becomes 7, 5, 3. The list is
     * also kept as the current state. The adapter update goes to the main thread, so this may be
     * called from a background thread, but only after the view has been created.
     */
    public void setWifiNetworks(List<WifiNetwork> wifiNetworks) {
        accessPoints = wifiNetworks;

        // sort networks in descending order
        Collections.sort(wifiNetworks, (n1, n2) -> n2.getStrength() - n1.getStrength());

        // The sort finishes before the update is handed to the main thread, so the adapter
        // receives the list already ordered.
        ThreadPools.runOnMainThread(() -> onNetworksLoaded(wifiNetworks));
    }

    public WifiListFragment setWifiScanRunnable(Runnable runnable) {
        wifiScanRunnable = runnable;

        return this;
    }
}
