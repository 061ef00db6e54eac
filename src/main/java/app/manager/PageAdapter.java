/*
 * Map step that hands each UserProfile to UserManagerImpl.storeCurrentUser as a side effect and
 * passes the same profile downstream unchanged.
 */
package app.manager;

import account.profile.UserProfile;

import io.reactivex.functions.Function;

public final class PageAdapter implements Function<UserProfile, UserProfile> {
    private final UserManagerImpl target;

    public PageAdapter(UserManagerImpl target) {
        this.target = target;
    }

    @Override
    public UserProfile apply(UserProfile userProfile) {
        target.storeCurrentUser(userProfile);
        return userProfile;
    }
}
