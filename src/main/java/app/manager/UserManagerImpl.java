/*
 * Holds the signed-in user's profile and a demo-account flag in memory. getCurrentUser() fetches
 * the profile from UserApi once and caches it. getEmail() and getAccountId() derive from that
 * profile, so they share the same fetch.
 */
package app.manager;

import app.device.store.AutoModeStore;
import account.profile.UserProfile;
import account.user.api.UserApi;

import io.reactivex.Single;

public class UserManagerImpl implements AutoModeStore {

    private final UserApi userService;
    private UserProfile currentUser;
    private boolean demoAccount;

    public UserManagerImpl(UserApi userService) {
        this.userService = userService;
    }

    private UserProfile setCurrentUser(UserProfile currentUser) throws Exception {
        this.currentUser = currentUser;
        return this.currentUser;
    }

    @Override
    public void setDemoAccount(boolean demoAccount) {
        this.demoAccount = demoAccount;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public Single<String> getEmail() {
        return getCurrentUser().map(UserProfile::getEmail);
    }

    @Override
    public Single<Integer> getAccountId() {
        return getCurrentUser().map(UserProfile::getAccountId);
    }

    @Override
    public Single<UserProfile> getCurrentUser() {
        // Each call made before the first fetch succeeds issues its own request. A failed fetch
        // leaves the cache empty, so a later call retries.
        return currentUser != null ? Single.just(currentUser)
            : userService.getCurrentUser().map(this::setCurrentUser);
    }

    @Override
    public boolean isDemoAccount() {
        // Returns the flag last set by setDemoAccount(), false by default.
        return demoAccount;
    }

    @Override
    public boolean isAccountOwner() {
        // Reads only the cache, so it stays false until getCurrentUser() has succeeded or
        // storeCurrentUser() has been called.
        return currentUser != null && currentUser.isAccountOwner();
    }

    /**
     * Fills the cache directly. rethrow lets setCurrentUser's declared Exception pass without a
     * throws clause.
     */
    public UserProfile storeCurrentUser(UserProfile user) {
        try {
            setCurrentUser(user);
            return user;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
