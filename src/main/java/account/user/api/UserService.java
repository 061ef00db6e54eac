/*
 * Declares the HTTP endpoints behind UserApiClient as Retrofit annotations, across several REST
 * versions, with paths fixed to the current user through users/self and accounts/self.
 */
package account.user.api;

import camera.userrights.UserRights;
import storage.quota.HelpdeskAccess;
import account.profile.AuthResult;
import account.profile.ContactInfo;
import storage.quota.StorageQuota;
import account.profile.UserProfile;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    /**
     * These prefixes begin with a slash, so Retrofit resolves them against the host root and drops
     * any path in the base URL.
     */
    String PATH_V21 = "/rest/v2.1";
    String PATH_V23 = "/rest/v2.3";
    String PATH_V24 = "/rest/v2.4";

    @GET(PATH_V21 + "/users/self/rights")
    Single<UserRights> fetchRights();

    @GET(PATH_V24 + "/users/self/status")
    Single<HelpdeskAccess> fetchStatus();

    @DELETE(PATH_V21 + "/users/self/tokens/current")
    Completable deleteCurrentToken();

    @GET(PATH_V23 + "/users/self/details")
    Single<ContactInfo> fetchDetails();

    @GET(PATH_V21 + "/accounts/self/subscription/cameraslots")
    Single<StorageQuota> fetchCameraSlots();

    @PATCH(PATH_V23 + "/users/self/credentials")
    Completable patchCredentials(@Body AuthResult credentialsChanges);

    /**
     * Without a leading slash this path resolves relative to the base URL, unlike the prefixed
     * paths. The caller supplies the Authorization header value.
     */
    @POST("rest/v2.0/passwordResets")
    Completable postPasswordReset(@Header("Authorization") String authorization,
                                  @Body Map<String, String> body);

    @PATCH(PATH_V24 + "/users/self/status")
    Completable patchStatus(@Body HelpdeskAccess status);

    @PATCH(PATH_V23 + "/users/self")
    Completable patchUser(@Body UserProfile userChanges);

    @PATCH(PATH_V23 + "/users/self/details")
    Completable patchDetails(@Body ContactInfo detailsChanges);

    /**
     * The password travels as a query parameter of a GET request.
     */
    @GET(PATH_V23 + "/users/self/credentials")
    Single<AuthResult> fetchCredentials(@Query("password") String password);

    @GET(PATH_V23 + "/users/self")
    Single<UserProfile> fetchUser();
}
