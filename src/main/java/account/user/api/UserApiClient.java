/*
 * Implements UserApi by turning each call into a request on a Retrofit-generated UserService,
 * wrapping a single field change in a builder-made profile, contact or credentials object that has
 * only that field set. Every returned stream subscribes on the io scheduler and resubscribes
 * whenever RefreshTokenPredicate accepts the error. Nothing is sent until the caller subscribes.
 * The service is the only state and is created once per client.
 */
package account.user.api;

import com.google.gson.Gson;

import camera.userrights.UserRights;
import storage.quota.HelpdeskAccess;
import account.profile.AuthResult;
import account.profile.ContactInfo;
import storage.quota.StorageQuota;
import account.profile.UserProfile;
import app.network.error.ApiError;
import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.header.HeadersProvider;
import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class UserApiClient implements UserApi {

    /**
     * Generated by Retrofit from the UserService annotations; each method here makes one or more
     * calls on it.
     */
    private UserService service;

    /**
     * The Retrofit instance supplies the base URL and the call adapter that the Rx return types of
     * UserService need.
     */
    public UserApiClient(Retrofit retrofit) {
        this.service = retrofit.create(UserService.class);
    }

    @Override
    public Single<UserRights> getUserRights() {
        // Every method has the same shape. subscribeOn moves the request to the io scheduler.
        // retry resubscribes to the whole chain above it, sending the request again, each time the
        // predicate returns true for the error.
        return service.fetchRights()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<HelpdeskAccess> getUserStatus() {
        return service.fetchStatus()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable deleteToken() {
        return service.deleteCurrentToken()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<ContactInfo> getUserDetails() {
        return service.fetchDetails()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<StorageQuota> getCameraSlots() {
        return service.fetchCameraSlots()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updateFirstName(String firstName) {
        // The builder sets only the first name on the object sent as the PATCH body; the other
        // single-field updates follow the same pattern.
        return service.patchUser(new UserProfile.UserProfileBuilder().withFirstName(firstName).build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable setHelpdeskAccess(boolean allowedHelpdesk, String allowHelpdeskExpirationDate) {
        return service.patchStatus(new HelpdeskAccess(allowedHelpdesk, allowHelpdeskExpirationDate))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updatePassword(String password) {
        return service.patchCredentials(new AuthResult.AuthResultBuilder()
                .withPassword(password)
                .build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updateCountry(String countryName) {
        return service.patchDetails(new ContactInfo.ContactInfoBuilder().withCountry(countryName).build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updateEmail(String username) {
        return service.patchUser(new UserProfile.UserProfileBuilder().withEmail(username).build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable requestPasswordReset(String usernameEmail) {
        // The body is a one-entry map holding the address under the key email.
        Map<String, String> body =
                Collections.singletonMap("email", usernameEmail);
        // Only this call passes an explicit Authorization header, built for the Registration type,
        // as a method argument.
        return service.postPasswordReset(HeadersProvider.getAuthorizationHeader(
                AuthorizationType.Registration), body)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updateAccountInfo(String firstName,
                                         String lastName,
                                         String numberPhone,
                                         String company,
                                         String country) {
        // andThen sends the details PATCH only after the user PATCH completes, so if the first
        // fails the second is never sent. Because retry sits after both, a retry resubscribes the
        // whole chain and sends the user PATCH again even when only the details PATCH had failed.
        return service.patchUser(new UserProfile.UserProfileBuilder()
                .withFirstName(firstName)
                .withLastName(lastName)
                .build())
                .andThen(service.patchDetails(new ContactInfo.ContactInfoBuilder()
                        .withPhone(numberPhone)
                        .withCompanyName(company)
                        .withCountry(country)
                        .build()))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updateCompanyName(String companyName) {
        return service.patchDetails(new ContactInfo.ContactInfoBuilder().withCompanyName(companyName).build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<UserProfile> getCurrentUser() {
        return service.fetchUser()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updatePhone(String phone) {
        return service.patchDetails(new ContactInfo.ContactInfoBuilder().withPhone(phone).build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable updateLastName(String lastName) {
        return service.patchUser(new UserProfile.UserProfileBuilder().withLastName(lastName).build())
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Boolean> checkPassword(String password) {
        // The result is true unless the server's error code equals the wrong-password constant. A
        // successful response is compared directly. A 400 with a body becomes an AuthResult
        // carrying the body's code. For example, a 400 whose code equals ERROR_CODE_WRONG_PASSWORD
        // yields false, and a 400 with any other code yields true.
        return service.fetchCredentials(password)
                .onErrorReturn(throwable -> {
                    // A 400 response carries an error code in its body; turn it into a result
                    if (throwable instanceof HttpException) {
                        final HttpException httpException = (HttpException) throwable;

                        // Only status 400 is parsed; any other HTTP status falls through to the
                        // IOException below.
                        if (httpException.code() == 400) {
                            Gson gson = new Gson();
                            ResponseBody errorBody = ((HttpException) throwable).response().errorBody();
                            // With no error body there is nothing to parse, so the error is
                            // rethrown below.
                            if (errorBody != null) {
                                // string() may throw IOException, which then leaves the lambda as
                                // the stream's error.
                                ApiError responseBody = gson.fromJson(errorBody.string(), ApiError.class);
                                return new AuthResult.AuthResultBuilder().withErrorCode(responseBody.code).build();
                            }
                        }
                    }

                    // Errors not turned into a result stay errors, wrapped in IOException, so the
                    // retry below receives the IOException rather than the original exception.
                    throw new IOException(throwable);
                })
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .map(authResult -> authResult.getErrorCode() != AuthResult.ERROR_CODE_WRONG_PASSWORD);
    }
}
