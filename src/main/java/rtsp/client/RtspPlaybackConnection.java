/*
 * RTSP controller for recorded playback. The superclass is built with its fifth argument fixed to
 * false. Each channel set up takes the controller's timestamp as its start time, and the step
 * methods set the direction of every active channel before asking for one frame.
 */
package rtsp.client;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.media.rtp.RtpChannel;
import camera.util.CameraBrand;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RtspPlaybackConnection extends AbstractRtspController {

    public RtspPlaybackConnection(
            RtspConnection rtspConnection,
            int videoWidth,
            int videoHeight,
            boolean meta,
            boolean supportMultiSession,
            CameraBrand brand,
            String cameraId
    ) throws MobileSdkError, IOException {
        super(
                rtspConnection,
                videoWidth,
                videoHeight,
                meta,
                false,
                supportMultiSession,
                brand,
                cameraId
        );
    }

    @Override
    public void onChannelSetup(RtpChannel rtpChannel) {
        // A negative timestamp leaves the channel's start time at -1, so it uses the current time
        // when its first timestamp arrives.
        if(getTimestamp()>=0)rtpChannel.setStartTime(getTimestamp());
    }

    public void stepForward() throws IOException, TimeoutException {
        // Direction is set on all channels before the request goes out, and the request is sent on
        // the first active channel, so an empty channel list makes the call fail.
        for(RtpChannel channel: this.activeChannels){
            channel.setForward(true);
        }
        this.sendRequest("NEXT_FRAME",null,null,this.activeChannels.get(0),true);
    }

    public void stepBackward() throws IOException, TimeoutException {
        for(RtpChannel channel: this.activeChannels){
            channel.setForward(false);
        }
        this.sendRequest("PREV_FRAME",null,null,this.activeChannels.get(0),true);
    }

}
