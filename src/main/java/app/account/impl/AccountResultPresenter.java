/*
 * Runs a demo login wrapped in an InitialDataTask, handed to ThreadPools.runOnBackgroundThread,
 * with handleResult as the task's callback. handleResult turns the integer result code into a call
 * on the attached view: success, confirmation, or one of several error messages.
 */
package app.account.impl;

import com.norlenex.nubo.R;

import app.account.view.AccountResultView;
import app.concurrent.ThreadPools;
import app.init.InitialDataTask;
import app.login.task.DemoLoginTask;
import app.ui.base.BasePresenter;

public class AccountResultPresenter extends BasePresenter<AccountResultView> {

    /**
     * Codes not listed here, such as 2 or 3, fall to the unknown-error message. If no view is
     * attached when a result arrives, the result is dropped and nothing is shown later.
     */
    private void handleResult(int result) {
        if (!this.hasView()) {
            return;
        }

        switch (result) {
            case 0:
                this.getView().onSuccess();
                break;
            case 1:
                this.getView().showConfirmation();
                break;
            case 5:
                this.getView().showError(R.string.UserCouldNotBeFound);
                break;
            case 4:
                this.getView().showError(R.string.NoInternetConnection);
                break;
            case 6:
                this.getView().showError(R.string.PasswordDoesntMatch);
                break;
            default:
                this.getView().showError(R.string.AnUnknownErrorOccured);
                break;
        }
    }

    /**
     * Each call builds new tasks, so two calls give two independent results, and each is passed to
     * handleResult.
     */
    public void submit() {
        DemoLoginTask demoLoginTask = new DemoLoginTask();
        InitialDataTask task = new InitialDataTask(demoLoginTask, this::handleResult);
        ThreadPools.runOnBackgroundThread(task);
    }
}
