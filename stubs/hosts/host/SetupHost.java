/*
 * Host helpers for the setup-wizard job tests: the account data the app loads after login (as the splash screen
 * does), and the wizard's lists laid out at a phone's size so their rows exist and can be tapped.
 */
package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import app.init.InitialDataTask;
import app.login.task.SuccessLoginTask;

public final class SetupHost {

    private SetupHost() {}

    /** Loads cameras, zones and rights through the app's own InitialDataTask, as SplashActivity does. */
    public static void loadAccount() {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        new InitialDataTask(new SuccessLoginTask(), code::set).run();
        long end = System.currentTimeMillis() + 15000;
        while (code.get() == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
    }

    /** Measures and lays out the activity's window at 720 x 1280, so recycler views bind their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Clicks the view with id {@code clickId} inside the row whose {@code labelId} text reads {@code label}. */
    public static boolean clickInRow(View view, int labelId, String label, int clickId) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == labelId && child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                View target = group.getId() == clickId ? group : group.findViewById(clickId);
                if (target != null) {
                    return target.performClick();
                }
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            if (clickInRow(group.getChildAt(i), labelId, label, clickId)) {
                return true;
            }
        }
        return false;
    }
}
