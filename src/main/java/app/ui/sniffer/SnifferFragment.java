/*
 * Runs the local-network camera search for one wizard step and shows each found device in a
 * SniffedCamerasAdapter. onCreate builds the sniffer against the server's REST base URL. onResume
 * reloads the devices the sniffer already knows, starts searching and subscribes to taps and retry
 * requests; onPause stops the search and drops all of that. Sniffer callbacks are posted to the
 * main thread before they touch views or the adapter. Outside code listens to four subjects:
 * tapped devices, "can't find" presses, search state and retry requests, and it can also push into
 * the retry subject.
 */
package app.ui.sniffer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import d.m.a.g.auth.AuthTokenProvider;
import app.camera.sniffer.CameraSniffer;
import app.camera.sniffer.SnifferListener;
import app.log.AppLog;
import app.settings.cameras.DividerDecoration;
import app.setup.wizard.WizardStepFragment;
import app.concurrent.ThreadPools;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class SnifferFragment extends WizardStepFragment implements SnifferListener {
    private static final String TAG = "WizardCameraSnifferFrag";

    /**
     * Emits the device the user taps in the list, not every device the sniffer finds.
     */
    private final Subject<Device> foundSubject = PublishSubject.create();
    private final Subject<Integer> cantFindSubject = PublishSubject.create();
    /**
     * Carries STATE_STOPPED, STATE_RESET or STATE_SEARCHING.
     */
    private final Subject<Integer> stateSubject = PublishSubject.create();
    private final Subject<Integer> retrySubject = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TextView sniffingLabel;
    private TextView errorLabel;

    private CameraSniffer sniffer;
    private SniffedCamerasAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sniffer = new CameraSniffer(getContext(), this, M2Application.getServerUrl() + "/rest/v2.2/");
        sniffer.setTokenProvider(new AuthTokenProvider());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_sniffed_cameras, container, false);
        view.findViewById(R.id.btn_sniffer_cant_find_camera)
                .setOnClickListener(this::onCantFindCamera);
        setupViews(view);
        return view;
    }

    private void onCantFindCamera(View view) {
        // The emitted value carries no meaning; only the event matters.
        cantFindSubject.onNext(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSniffing();
        // adapter.clear also disposes the adapter's own camera update subscriptions.
        // disposables.clear ends tap forwarding and retry handling until onResume subscribes
        // again.
        adapter.clear();
        disposables.clear();
    }

    public Observable<Device> getFoundCameras() {
        return foundSubject;
    }

    @Override
    public int getStepIndex() {
        return 1;
    }

    @Override
    public int getTitleRes() {
        return R.string.AddCloudCam;
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void onError(MobileSdkError error) {
        AppLog.logDebug(TAG, error.toString());
        // The sniffer may call back off the main thread, so view changes are posted to it. The
        // error label stays visible until the next onResume hides it.
        ThreadPools.runOnMainThread(() -> {
            sniffingLabel.setVisibility(View.INVISIBLE);
            errorLabel.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onCameraLost(Device camera) {
        AppLog.logWarning(TAG, "onLost()::" + camera);
        ThreadPools.runOnMainThread(() -> removeDevice(camera));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refilled from devices the sniffer already knows before searching
        // restarts, since onPause emptied it.
        adapter.setCameras(sniffer.getDevices());
        startSniffing();
        errorLabel.setVisibility(View.INVISIBLE);
        updateEmptyLabel();
        subscribeToCameras();
        // Both subscriptions are made again on every resume because onPause clears them.
        subscribeToRetry();
    }

    private void removeDevice(Device camera) {
        removeCamera(camera);
    }

    private void removeCamera(Device camera) {
        List<Device> added = adapter.getCameras();
        // Matches the lost device by MAC, ignoring case. When none matches, findByMac gives null,
        // indexOf gives -1, and nothing changes.
        int index = added.indexOf(findByMac(camera.getAddress().getMac(), added));
        if (index > -1) {
            adapter.removeAt(index);
            updateEmptyLabel();
        }
    }

    public Observable<Integer> getCantFindRequests() {
        return cantFindSubject;
    }

    public Observable<Integer> getStateChanges() {
        return stateSubject;
    }

    @Override
    public void onCameraFound(Device camera) {
        AppLog.logWarning(TAG, "onFound()::" + camera);
        ThreadPools.runOnMainThread(() -> showFoundCamera(camera));
    }

    public Subject<Integer> getRetryRequests() {
        return retrySubject;
    }

    @Override
    public void onCameraSupported(Device camera) {

    }

    // Values emitted by getStateChanges()
    public static final int STATE_STOPPED = -1;
    public static final int STATE_RESET = 0;
    public static final int STATE_SEARCHING = 1;

    private void onRetry(Integer ignored) throws Exception {
        // Only restarts the search; the listed devices and labels are left as they are.
        startSniffing();
    }

    private void startSniffing() {
        sniffer.start();
        stateSubject.onNext(STATE_SEARCHING);
    }

    private void stopSniffing() {
        stateSubject.onNext(STATE_STOPPED);
        sniffer.stop();
    }

    private void subscribeToCameras() {
        // Taps in the list are forwarded to foundSubject, which getFoundCameras exposes.
        disposables.add(adapter.getClicks().subscribe(foundSubject::onNext));
    }

    private void subscribeToRetry() {
        disposables.add(retrySubject.subscribe(this::onRetry));
    }

    private void updateEmptyLabel() {
        // The searching label doubles as the empty-list hint and is shown only while no device is
        // listed.
        if (adapter.getItemCount() == 0) {
            sniffingLabel.setVisibility(View.VISIBLE);
        }
        else {
            sniffingLabel.setVisibility(View.INVISIBLE);
        }
    }

    private void showFoundCamera(Device camera) {
        addToAdapter(camera);
        // STATE_RESET is sent after every found callback, even when the adapter rejected the
        // device as invalid or already added.
        stateSubject.onNext(STATE_RESET);
    }

    private void addToAdapter(Device camera) {
        adapter.addCamera(camera);
        updateEmptyLabel();
    }

    /**
     * Compares with equalsIgnoreCase, so "AA:BB" matches "aa:bb"; returns the first match, or null
     * when none matches.
     */
    private <T extends Device> T findByMac(String mac, List<T> cameras) {
        for (T camera : cameras) {
            if (camera.getAddress().getMac().equalsIgnoreCase(mac)) {
                return camera;
            }
        }

        return null;
    }

    private void setupViews(View root) {
        sniffingLabel = root.findViewById(R.id.label_sniffing);
        sniffingLabel.setText(String.format("%s\n%s",
                getString(R.string.Searching), getString(R.string.AreYouInTheSameNetwork)));

        errorLabel = root.findViewById(R.id.label_sniffer_error);
        errorLabel.setText(String.format("%s\n%s",
                getString(R.string.SomethingWentWrongWhenSniffingCameras),
                getString(R.string.PullToRefreshTheSniffer)));

        // Passing the user's current cameras lets the adapter hide devices that are already added.
        adapter = new SniffedCamerasAdapter(M2Application.getCameraManager().getItems());

        Drawable divider = ContextCompat.getDrawable(root.getContext(), R.drawable.divider_light_gray);
        DividerDecoration dividerDecoration = new DividerDecoration(divider);

        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);
    }
}
