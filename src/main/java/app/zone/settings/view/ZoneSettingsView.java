/*
 * Screen callbacks for showing the zone list, the selected zone, the empty state and errors.
 */
package app.zone.settings.view;

import com.norlenex.nubo.data.model.zone.Zone;

import app.ui.base.MvpView;

import java.util.List;

public interface ZoneSettingsView extends MvpView {
  void showZones(List<Zone> zones);
  void showEmptyState();
  void showGenericError();
  void showSelectedZone(Zone selectedZone);
}
