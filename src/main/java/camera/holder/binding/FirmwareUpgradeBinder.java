/*
 * Lays out the card while a camera firmware update runs: a blurred preview sits behind a firmware
 * icon with status and progress texts. Streaming and troubleshooting controls are hidden, the
 * timeline is pinned to the parent end and keep-screen-on is released.
 */
package camera.holder.binding;

import android.view.View;

import com.norlenex.nubo.R;

import app.client.core.data.event.FirmwareUpdateEvent;

import java.util.Locale;

public class FirmwareUpgradeBinder extends CameraStateBinder {
    @Override
    public void bind(StateBundle stateBundle) {

        FirmwareUpdateEvent firmwareUpdateEvent = stateBundle.camera.getFirmwareUpdateEvent();
        // Without an update event nothing is touched, so the card keeps the previous binder's
        // layout and keep-screen-on setting.
        if (firmwareUpdateEvent == null) {
            return;
        }

        showCameraPreview(stateBundle.binding, stateBundle.camera);
        stateBundle.binding.talkView.setVisibility(View.INVISIBLE);
        stateBundle.binding.bottomPanel.setVisibility(View.INVISIBLE);
        stateBundle.binding.cameraView.setVisibility(View.INVISIBLE);
        stateBundle.binding.fullScreenView.setVisibility(View.GONE);
        stateBundle.binding.networkView.setVisibility(View.GONE);
        stateBundle.binding.offlineView.setVisibility(View.GONE);
        stateBundle.binding.playView.setVisibility(View.GONE);
        stateBundle.binding.troubleshootView.setVisibility(View.GONE);
        stateBundle.binding.nameTextView.setCompoundDrawables(null, null, null, null);
        stateBundle.binding.firmwareStatusView.setVisibility(View.VISIBLE);
        stateBundle.binding.firmwareProgressView.setVisibility(View.VISIBLE);
        stateBundle.binding.centerImageView.setImageResource(R.drawable.ic_firmware_upgrade);
        stateBundle.binding.centerImageView.setVisibility(View.VISIBLE);

        // Download phases show a percentage: progress 42 becomes "42%", where %% is a literal
        // percent sign and Locale.US keeps the digits ASCII. Install phases show only the status
        // text, with empty progress. Any other status leaves both texts as the last bind set them.
        switch (firmwareUpdateEvent.getStatus()) {
            case Initializing:
            case Uploading:
                stateBundle.binding.firmwareStatusView.setText(R.string.DownloadingFirmware);
                stateBundle.binding.firmwareProgressView.setText(String.format(Locale.US, "%d%%", firmwareUpdateEvent.getProgress()));
                break;
            case Restarting:
            case Upgrading:
            case Ping:
                stateBundle.binding.firmwareStatusView.setText(R.string.InstallingFirmware);
                stateBundle.binding.firmwareProgressView.setText("");
                break;
        }
        stateBundle.binding.textCameraDisabledStatus.setVisibility(View.GONE);
        stateBundle.binding.textEnableCamera.setVisibility(View.GONE);
        applyTimelineLayout(stateBundle.binding, false);
        stateBundle.setKeepOn(false);
    }

}
