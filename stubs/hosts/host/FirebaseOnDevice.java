/*
 * Firebase's servers, which this machine cannot reach, played in-process for the app's own Firebase (started from the
 * manifest's FirebaseInitProvider with the google-services values). Two shadows, applied to every test from
 * robolectric.properties (shadows and instrumentedPackages there):
 *  - FirebaseOnDevice (on FirebaseInstanceId): the Messaging token call. Firebase asks Play services, and Google's
 *    servers behind it, for the token of this app's installation; here the token is made for the installation id
 *    (the real one, from Firebase Installations below) and kept until the app deletes its instance id, as Firebase
 *    keeps it. Each new token is also handed to the app's messaging service (the service of the manifest that takes
 *    com.google.firebase.MESSAGING_EVENT) through onNewToken, on a worker thread, as FirebaseMessaging does.
 *  - Installations (on the Firebase Installations REST client): creates, refreshes and deletes installations from the
 *    request, keeping each installation's refresh token, as the Firebase Installations server does.
 */
package host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.remote.FirebaseInstallationServiceClient;
import com.google.firebase.installations.remote.InstallationResponse;
import com.google.firebase.installations.remote.TokenResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

@Implements(FirebaseInstanceId.class)
public class FirebaseOnDevice {

    /** Messaging token of each installation id. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    @RealObject
    private FirebaseInstanceId real;

    /** The token the app's installation has now, or null before the app asked for one. */
    public static String currentToken() {
        return tokens.isEmpty() ? null : tokens.values().iterator().next();
    }

    /** After each test: the next test's app is a new process, which starts without the Firebase apps of this one. */
    @Resetter
    public static void reset() {
        tokens.clear();
        Installations.installations.clear();
        FirebaseApp.clearInstancesForTest();
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        String id = real.getId();
        boolean fresh = !tokens.containsKey(id);
        String token = tokens.computeIfAbsent(id, i -> i + ":APA91b" + UUID.randomUUID().toString().replace("-", ""));
        if (fresh) {
            handToMessagingService(token);
        }
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    @Implementation
    protected void deleteInstanceId() throws IOException {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IOException("MAIN_THREAD");
        }
        tokens.remove(real.getId());
        try {
            Tasks.await(FirebaseInstallations.getInstance().delete());
        } catch (ExecutionException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** onNewToken on the app's messaging service (made on the main thread), on a worker thread, as Firebase delivers it. */
    private static void handToMessagingService(String token) {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (services.isEmpty()) {
            return;
        }
        String name = services.get(0).serviceInfo.name;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(type).create().get();
                new Thread(() -> service.onNewToken(token), "Firebase-Messaging-Intent-Handle").start();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The Firebase Installations server: installations by id, each with its refresh token. */
    @Implements(FirebaseInstallationServiceClient.class)
    public static class Installations {

        static final Map<String, String> installations = new ConcurrentHashMap<>();

        private static TokenResult authToken() {
            return TokenResult.builder().setToken("auth-" + UUID.randomUUID()).setTokenExpirationTimestamp(3600)
                    .setResponseCode(TokenResult.ResponseCode.OK).build();
        }

        @Implementation
        protected InstallationResponse createFirebaseInstallation(String apiKey, String fid, String projectId,
                String appId, String iidMigrationToken) {
            String refreshToken = "refresh-" + UUID.randomUUID();
            installations.put(fid, refreshToken);
            return InstallationResponse.builder().setUri("projects/" + projectId + "/installations/" + fid).setFid(fid)
                    .setRefreshToken(refreshToken).setAuthToken(authToken())
                    .setResponseCode(InstallationResponse.ResponseCode.OK).build();
        }

        @Implementation
        protected TokenResult generateAuthToken(String apiKey, String fid, String projectId, String refreshToken) {
            if (!refreshToken.equals(installations.get(fid))) {
                return TokenResult.builder().setResponseCode(TokenResult.ResponseCode.AUTH_ERROR).build();
            }
            return authToken();
        }

        @Implementation
        protected void deleteFirebaseInstallation(String apiKey, String fid, String projectId, String refreshToken) {
            installations.remove(fid, refreshToken);
        }
    }
}
