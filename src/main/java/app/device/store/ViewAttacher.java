/*
 * Declares attaching a LoginTask to a ResultListener, with no lifecycle hooks.
 */
package app.device.store;

import app.init.ResultListener;
import app.login.task.LoginTask;

public interface ViewAttacher {
  void attach(LoginTask context, ResultListener listener);
}
