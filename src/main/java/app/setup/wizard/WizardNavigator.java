/*
 * Singleton that sends the user onward when the account has no cameras: on an emission of the zone
 * list it opens the zone wizard in mode 4 if there are no zones, and the zones dashboard
 * otherwise.
 */
package app.setup.wizard;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import app.device.store.ZoneStore;

import io.reactivex.disposables.CompositeDisposable;

public enum WizardNavigator {
    INSTANCE;

    public void noCamerasInAccount(@NonNull Context context, @NonNull ZoneStore zoneManager) {
        CompositeDisposable disposable = new CompositeDisposable();

        disposable.add(zoneManager.observeZones()
                .subscribe(zones -> {
                    final Intent intent;

                    if (zones.isEmpty()) {
                        intent = ZoneWizardActivity.createIntentForMode(context, 4);
                    } else {
                        intent = ZonesDashboardActivity.createIntent(context);
                    }

                    // Android requires NEW_TASK when startActivity is called from a Context that
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    // Disposing from inside the callback cancels the subscription the composite
                    // holds once a screen has been started.
                    disposable.dispose();
                }));
    }
}
