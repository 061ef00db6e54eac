package com.norlenex.nubo.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.JsonParser;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudState;
import host.AppHost;
import host.JobRun;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A2: a link carrying an access token opens the splash screen, which signs in with it and routes as A1. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkLoginJobA2Test {

    private JobRun run;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void a2LinkWithAccessTokenSignsInAndRoutesAsA1() throws Exception {
        String token = tokenFromTheWebsite();
        // the link as a browser or a mail app opens it: the package manager picks the screen from the manifest
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.videocloud.example/app/login?access_token=" + token))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(handler);
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        // the app is up, logged out, when the link is opened
        assertEquals(WelcomeActivity.class.getName(), run.routeFromLauncher());
        // a second answer of the start-up may ask for Welcome again: that is left behind before the link comes
        AppHost.settle(1000);
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        AppHost.start(link);

        Intent next = AppHost.awaitStartedActivity(20000);
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(token, M2Application.getAuthorizationManager().getUserAccessToken());
        assertEquals(CloudState.Access.VALID, run.cloud().validateAccess(token));
        assertFalse(run.cloud().requests().contains("DELETE /rest/v2.1/users/self/tokens/current"));
    }

    /** The token a signed-in website session hands to the app (a password grant on the cloud). */
    private String tokenFromTheWebsite() throws Exception {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + run.port() + "/oauth/token")
                .header("Authorization", Credentials.basic("WEBSITE", "WEBSITE"))
                .post(new FormBody.Builder().add("grant_type", "password").add("username", JobRun.USER)
                        .add("password", JobRun.PASSWORD).add("scope", "write").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
    }
}
