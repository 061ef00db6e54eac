/*
 * Builds an account URL from the application's account address and the user's access token, then
 * opens it with an ACTION_VIEW intent started from the held context.
 */
package app.ui.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.intent.UrlBuilder;

import com.norlenex.nubo.application.M2Application;

public class UrlOpenTask implements Runnable {

    private final Context context;

    public UrlOpenTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final Uri uri = Uri.parse(UrlBuilder.buildAccountUrl(
                context,
                M2Application.getAccountAddress(),
                M2Application.getAuthorizationManager().getUserAccessToken()));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Required when the context is not an Activity, because starting an activity from such a
        // context without a new task throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
