/*
 * Callbacks for an account result: success, confirmation, or an error given as a string resource.
 */
package app.account.view;

import androidx.annotation.StringRes;

import app.ui.base.MvpView;

public interface AccountResultView extends MvpView {
    void onSuccess();
    void showError(@StringRes int message);
    void showConfirmation();
}
