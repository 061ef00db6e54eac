/*
 * Base dialog themed with R.style.BottomScreenDialog that keeps a connected flag for callers to
 * set and read, and makes every subclass return a WifiStatus.
 */
package ui.wifi.dialog;

import android.app.Dialog;
import android.content.Context;

import com.norlenex.nubo.R;
import com.norlenex.nubo.data.model.WifiStatus;

abstract public class WifiDialogBase extends Dialog {
    private boolean isConnected = false;

    public WifiDialogBase(Context context) {
        super(context, R.style.BottomScreenDialog);
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public abstract WifiStatus getWifiStatus();
}
