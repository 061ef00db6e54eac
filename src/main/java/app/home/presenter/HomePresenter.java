/*
 * Contract for a presenter that is bound to, and released from, a ZoneSettingsStore view.
 */
package app.home.presenter;

import app.settings.data.ZoneSettingsStore;

public interface HomePresenter {

    void detachView();

    void attachView(ZoneSettingsStore view);

}
