/*
 * Drives a zone-picker screen. While a view is attached, it follows the zone store, splits out the
 * zone whose id matches zoneId as the selected one, and shows the rest sorted by name.
 * assignCameraToZone asks the camera cache to move a camera. On success it records the move with
 * the geofence area manager, makes the new zone the selection and refreshes the view. Every view
 * call is guarded by hasView, and detach clears all subscriptions.
 */
package app.zone.settings.presenter;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.device.store.ItemCache;
import app.device.store.ZoneStore;
import app.log.AppLog;
import app.ui.base.BasePresenter;
import app.util2.KeyboardUtils;
import app.zone.settings.view.ZoneSettingsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoneSettingsPresenter extends BasePresenter<ZoneSettingsView> {
  private static final String TAG = "ZoneSettingsPresenter";
  private final CompositeDisposable disposables = new CompositeDisposable();
  private ItemCache cameraManager;
  private ZoneStore zoneManager;
  private Zone selectedZone;
  /**
   * Copy of the latest store emission minus the selected zone; it is reused and sorted in place.
   */
  private List<Zone> zones;
  private long zoneId;

  public ZoneSettingsPresenter(@NonNull final ZoneStore zoneManager, @NonNull final ItemCache cameraManager, final long zoneId) {
    this.zoneManager = zoneManager;
    this.cameraManager = cameraManager;
    this.zoneId = zoneId;
    zones = new ArrayList<>();
  }

  @Override
  public void attach(@NonNull final ZoneSettingsView view) {
    super.attach(view);
    disposables.add(subscribeToZoneManager());
  }

  @Override
  public void detach() {
    super.detach();
    disposables.clear();
  }

  private Disposable subscribeToZoneManager() {
    return zoneManager.observeZones()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onZonesLoaded,
            (error) -> AppLog.logError(TAG, "subscribeToZoneManager: ", error));
  }

  private void onZonesLoaded(final List<Zone> zones) {
    // This mutates the emitted list itself, searching from the end and removing only the first
    // matching zone it finds.
    removeSelectedZone(zones);
    this.zones.clear();
    this.zones.addAll(zones);
    sortZones();
    showZones(this.zones);
  }

  private void removeSelectedZone(final List<Zone> zones) {
    for (int i = zones.size() - 1; i >= 0; i--) {
      final Zone zone = zones.get(i);
      if (zoneId == zone.getZoneId()) {
        selectedZone = zone;
        showSelectedZone(zone);
        zones.remove(i);
        break;
      }
    }
  }

  private void showError() {
    if (hasView()) {
      getView().showGenericError();
    }
  }

  private void showEmptyState() {
    if (hasView()) {
      getView().showEmptyState();
    }
  }

  private void showZones(final List<Zone> zones) {
    if (hasView()) {
      getView().showZones(zones);
    }
  }

  private void showSelectedZone(final Zone selectedZone) {
    if (hasView()) {
      getView().showSelectedZone(selectedZone);
    }
  }

  private void sortZones() {
    // Null zones or zones with null names sort first, and names compare ignoring case. For
    // example, null, "b", "A" end up as null, "A", "b".
    Collections.sort(zones, (o1, o2) -> {
      if (o1 == null || o1.getName() == null) {
        return -1;
      }
      if (o2 == null || o2.getName() == null) {
        return 1;
      }

      return o1.getName().compareToIgnoreCase(o2.getName());
    });
  }

  /**
   * The zone move request runs on io. Saving and the view updates run on the main thread, and request
   * errors go to onAssignError.
   */
  public void assignCameraToZone(final long zoneId, final long cameraId) {
    disposables.add(cameraManager.moveCameraToZone(cameraId, zoneId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((cameraName) -> saveCameraZone(cameraId, zoneId, cameraName),
            this::onAssignError));
  }

  private void saveCameraZone(final long cameraId,
      final long zoneId,
      final String cameraName) throws Exception {
    M2Application.getAppComponent().getGeofenceAreaManager().moveToGroup(Collections.singletonList(cameraId), zoneId);

    applyZoneSelection(zoneId);
  }

  private void applyZoneSelection(final long zoneId) {
    // Returns the previous selection to the list, then takes the zone with the new id out as the
    // selection. Example: selected A (id 1) with list [B (2), C (3)], assigned to 3, gives list
    // [A, B] and selection C.
    this.zoneId = zoneId;
    if (selectedZone != null) {
      zones.add(selectedZone);
    }
    selectZoneFromList();
    sortZones();
    showSelectedZone(selectedZone);
    showZones(zones);
    // The empty state is shown after every successful assignment too, alongside the refreshed
    // list.
    showEmptyState();
  }

  private void selectZoneFromList() {
    for (int i = zones.size() - 1; i >= 0; i--) {
      // Unlike removeSelectedZone there is no break, so every matching zone is removed. The one
      // kept is the last found, which is the lowest index.
      if (zones.get(i).getZoneId() == zoneId) {
        selectedZone = zones.get(i);
        zones.remove(i);
      }
    }
  }

  private void onAssignError(final Throwable error) {
    showEmptyState();

    // The empty state is shown for every error. The generic error is shown only when
    // KeyboardUtils.isNetworkError returns false.
    if (!KeyboardUtils.isNetworkError(error)) {
      showError();
    }
  }
}
