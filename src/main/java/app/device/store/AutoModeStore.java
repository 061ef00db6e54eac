package app.device.store;

import account.profile.UserProfile;

import io.reactivex.Single;

public interface AutoModeStore extends Lifecycle {

  /**
   * Returns void, so callers get no signal that the change was applied.
   */
  void setDemoAccount(boolean isAuto);

  Single<String> getEmail();

  Single<Integer> getAccountId();

  Single<UserProfile> getCurrentUser();

  boolean isDemoAccount();

  /**
   * False until the current profile has been fetched.
   */
  boolean isAccountOwner();
}
