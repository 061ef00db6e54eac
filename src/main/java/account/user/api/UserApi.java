/*
 * Declares the account operations the app performs for the signed-in user: reading rights, status,
 * contact details, camera slots and profile, changing single profile or contact fields, changing
 * helpdesk access and password, requesting a password reset, and checking a password. Reads return
 * Single and writes return Completable.
 */
package account.user.api;

import camera.userrights.UserRights;
import storage.quota.HelpdeskAccess;
import account.profile.ContactInfo;
import storage.quota.StorageQuota;
import account.profile.UserProfile;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface UserApi {

    Completable deleteToken();

    Single<ContactInfo> getUserDetails();

    Single<StorageQuota> getCameraSlots();

    Completable updateFirstName(String firstName);

    Single<HelpdeskAccess> getUserStatus();

    Completable setHelpdeskAccess(boolean allowedHelpdesk, String allowHelpdeskExpirationDate);

    Single<UserRights> getUserRights();

    Completable updatePassword(String password);

    Completable updateCountry(String countryName);

    Completable updateEmail(String username);

    Completable requestPasswordReset(String usernameEmail);

    /**
     * Changes name, phone, company and country in one call rather than one field at a time.
     */
    Completable updateAccountInfo(String firstName,
                                  String lastName,
                                  String numberPhone,
                                  String company,
                                  String country);

    Completable updateCompanyName(String companyName);

    Single<UserProfile> getCurrentUser();

    Completable updatePhone(String companyName);

    Completable updateLastName(String lastName);

    Single<Boolean> checkPassword(String password);

}
