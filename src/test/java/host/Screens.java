/*
 * Test helpers for the dashboard and zone jobs: open the zones dashboard as a logged-in user reaches it, and click
 * the views a user taps, found by the text they show.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public final class Screens {

    private Screens() {}

    /** The zones dashboard with its zone cards loaded. */
    public static Activity openZonesDashboard() {
        Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ZonesDashboardActivity.class));
        AppHost.settle(2500);
        return activity;
    }

    /** Clicks the shown view with this text. */
    public static void click(Activity activity, String text) {
        find(activity, text).performClick();
        AppHost.settle(300);
    }

    /** Clicks the list row or tile that shows this text. */
    public static void clickItem(Activity activity, String text) {
        View view = find(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle(300);
    }

    /** Swipes the list row that shows this text to the right, as ItemTouchHelper reports a finished swipe. */
    public static void swipeItem(Activity activity, String text) {
        View view = find(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    ((ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i)))
                            .onSwiped(list.getChildViewHolder(view), ItemTouchHelper.RIGHT);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                AppHost.settle(300);
                return;
            }
        }
        throw new AssertionError("the list takes no swipes");
    }

    public static View find(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + ": " + AppHost.visibleTexts(activity));
        }
        return view;
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
