package app.ui.navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Provides a simple way of launching an {@link Intent} from an {@link Activity}. Creates an
 * abstraction over {@link Activity#startActivity(Intent)}.
 */
public abstract class IntentLauncher
{
    /**
     * Launches an intent by using the specified activity.
     *
     * @param activity Source activity for starting the new intent.
     */
    public void launch(Activity activity)
    {
        activity.startActivity(createIntent(activity));
    }

    /**
     * Subclasses build the intent. The activity is passed so it can serve as the intent's Context.
     */
    public abstract Intent createIntent(Activity activity);
}
