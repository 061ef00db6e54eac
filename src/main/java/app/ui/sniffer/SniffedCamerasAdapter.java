/*
 * Lists devices found on the network whose MAC does not belong to a camera the user already has,
 * sorted by model then MAC, and emits the tapped device through getClicks. The excluded MACs start
 * from the constructor's cameras and then follow cameras added or deleted elsewhere, and each such
 * change rebuilds the list through setCameras. setCameras, addCamera and removeAt keep cameras and
 * macLabels in step.
 */
package app.ui.sniffer;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.camera.api2.CameraRepository;
import app.camera.util.SnifferUtils;
import app.log.AppLog;
import app.taldalio.device.Camera;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presents all the sniffed cameras that aren't already added.
 */
public class SniffedCamerasAdapter extends RecyclerView.Adapter<SniffedCamerasAdapter.SniffedCameraViewHolder> {
    private static final String TAG = "SniffedCamerasAdapter";

    /**
     * MACs of cameras already added, held in normalized form, so raw addresses go through
     * SnifferUtils.normalizeMac before every lookup.
     */
    private final Set<String> addedMacs = new HashSet<>();
    private final List<Device> cameras = new ArrayList<>();
    /**
     * Display label for each listed device, keyed by the raw MAC from the device rather than the
     * normalized one.
     */
    private final Map<String, String> macLabels = new HashMap<>();

    private final Subject<Device> clicks = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SniffedCamerasAdapter(List<Camera> addedCameras) {
        for (Camera camera : addedCameras) {
            String mac = camera.getEthMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                addedMacs.add(SnifferUtils.normalizeMac(mac));
            }
        }

        CameraRepository repository = M2Application.getServerApi().getAuthHeaders();
        // Each updated camera id is fetched on an io thread and handled on the main thread, where
        // the list is touched; a fetch failure is only logged.
        disposables.add(M2Application.getMasterManager().observeUpdatedCameraIds()
                .flatMapSingle(repository::getCamera)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCameraAdded,
                        throwable -> AppLog.logWtf(TAG, "onCameraAdded()::Failed to fetch camera: " + throwable)));

        disposables.add(M2Application.getMasterManager().observeDeletedCameras()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCameraRemoved));

        setCameras(Collections.emptyList());
    }

    private void onCameraAdded(Camera camera) throws Exception {
        if (!TextUtils.isEmpty(camera.getEthMacAddress())) {
            addedMacs.add(SnifferUtils.normalizeMac(camera.getEthMacAddress()));
            // A copy is passed because setCameras clears this.cameras before reading its argument,
            // so passing the field itself would empty the list. Rerunning the filter drops the
            // device whose MAC was just added.
            setCameras(new ArrayList<>(cameras));
        }
    }

    private void onCameraRemoved(Camera camera) throws Exception {
        if (!TextUtils.isEmpty(camera.getEthMacAddress())) {
            addedMacs.remove(SnifferUtils.normalizeMac(camera.getEthMacAddress()));
            // The rebuilt list holds only devices already shown, so a device with this MAC
            // reappears only when setCameras or addCamera supplies it again.
            setCameras(new ArrayList<>(cameras));
        }
    }

    private void onItemClicked(Device device, View view) {
        clicks.onNext(device);
    }

    public static void sortByName(List<Device> cameras) {
        // Case-sensitive String.compareTo on model names, then on raw MACs for equal models; e.g.
        // model "C20" sorts before "C30", and two "C20" devices are ordered by their MAC strings.
        Collections.sort(cameras, (first, second) -> {
            int result = first.getModelInfo().getModel().compareTo(second.getModelInfo().getModel());
            if (result != 0) return result;

            return first.getAddress().getMac().compareTo(second.getAddress().getMac());
        });
    }

    public void addCamera(Device camera) {
        String mac = camera.getAddress().getMac();
        if (TextUtils.isEmpty(mac) || addedMacs.contains(SnifferUtils.normalizeMac(mac))) {
            AppLog.logWtf(TAG, "add()::Excluding invalid/already-added-camera MAC: " + mac);
            return;
        }

        // Duplicates are detected by the exact raw MAC string already used as a key in macLabels.
        if (macLabels.containsKey(mac)) return;

        cameras.add(camera);
        macLabels.put(mac, SnifferUtils.formatMac(mac, ":"));
        sortByName(cameras);
        // Sorting can move the new item to any position, so the whole data set is reported as
        // changed.
        notifyDataSetChanged();
    }

    public void clear() {
        cameras.clear();
        macLabels.clear();
        // This also disposes the constructor's camera update subscriptions, so afterwards the
        // excluded set no longer follows cameras added or deleted elsewhere.
        disposables.clear();
    }

    public List<Device> getCameras() {
        // Returns the live list, not a copy; changes made to it directly bypass the adapter's
        // change notifications.
        return cameras;
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    public Observable<Device> getClicks() {
        return clicks;
    }

    @Override
    public void onBindViewHolder(@NonNull SniffedCameraViewHolder holder, int position) {
        Device camera = cameras.get(position);
        String mac = camera.getAddress().getMac();

        holder.model.setText(camera.getModelInfo().getModel());
        holder.ip.setText(String.format("IP. %s", camera.getAddress().getIp()));
        holder.mac.setText(String.format("MAC: %s", macLabels.get(mac)));
        holder.root.setOnClickListener(view -> onItemClicked(camera, view));
    }

    @Override
    @NonNull
    public SniffedCameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sniffed_camera, parent, false);
        return new SniffedCameraViewHolder(view);
    }

    /**
     * index must be valid for cameras. The device's label is dropped with it, and only that row is
     * reported removed, since the order of the rest is unchanged.
     */
    public void removeAt(int index) {
        Device camera = cameras.remove(index);
        macLabels.remove(camera.getAddress().getMac());
        notifyItemRemoved(index);
    }

    public void setCameras(List<Device> cameras) {
        // macLabels is cleared too, so labels of dropped devices do not stay in the map.
        this.cameras.clear();
        macLabels.clear();

        for (Device camera : cameras) {
            String mac = camera.getAddress().getMac();
            // Same exclusion rule as addCamera; unlike addCamera, repeated MACs in the input are
            // all kept, and the later one's label overwrites the earlier.
            if (TextUtils.isEmpty(mac) || addedMacs.contains(SnifferUtils.normalizeMac(mac))) {
                AppLog.logWtf(TAG, "setData()::Excluding invalid/already-added-camera MAC: " + mac);
                continue;
            }

            this.cameras.add(camera);
            macLabels.put(mac, SnifferUtils.formatMac(mac, ":"));
        }

        sortByName(this.cameras);
        notifyDataSetChanged();
    }

    public static class SniffedCameraViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView model;
        public TextView ip;
        public TextView mac;

        private SniffedCameraViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            model = itemView.findViewById(R.id.label_sniffed_camera_model);
            ip = root.findViewById(R.id.label_sniffed_camera_ip);
            mac = root.findViewById(R.id.label_sniffed_camera_mac);
        }
    }
}
