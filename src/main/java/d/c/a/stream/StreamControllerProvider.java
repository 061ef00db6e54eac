package d.c.a.stream;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.error.ErrorFactory;
import app.util.Logger2;
import app.streaming.LiveStreamSession;
import rtsp.client.RtspConnection;
import rtsp.client.RtspOverHttpConnection;
import rtsp.client.RtspOverTcpConnection;
import rtsp.client.RtspOverTcpSslConnection;
import rtsp.client.RtspPlaybackConnection;
import camera.util.CameraBrand;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Factory object that creates a {@link StreamController}
 * by taking a stream url and a data access token.
 */
public class StreamControllerProvider {

    private static final String TAG = "StreamControllerProvide";

    private StreamControllerProvider() {
        // Util
    }

    /**
     * Every controller gets the same fixed size and flags whatever the session; only the URL and
     * token vary.
     */
    public static StreamController create(LiveStreamSession streamerItem, String accessToken) throws MobileSdkError, IOException {
        RtspConnection rtspConnection = createConnection(streamerItem.getStreamUrl(), accessToken);
        return new RtspPlaybackConnection(rtspConnection, 1920, 1080, false, true, CameraBrand.Cameramanager, "0");
    }
    /**
     * create a connection that best suits to a provided rtsp/s url.
     * The method picks up a proper scheme and port
     * by examining it and instantiates an RtspConnection object
     * with access token provided
     *
     * @param uri         - the Uri of an rtsp/s service. Possibly contains a port number
     * @param accessToken - the access token for a service
     * @return the client connection entity to a service by a provided Uri
     * @throws MobileSdkError if the protocol is unsupported or the Uri is in unrecognizable format
     */
    private static RtspConnection createConnection(String uri, String accessToken) throws MobileSdkError {
        try {
            if (uri.startsWith("rtsp://")) {
                URI concreteUri = new URI(uri);
                int port = concreteUri.getPort();
                Logger2.verbose(TAG, "getRtspClientConnection()::Port = " + port);
                switch (port) {
                    case 80:
                        // String.replace swaps every occurrence of the scheme text in the whole
                        // string, not only the leading one.
                        String httpUrl = uri.replace("rtsp://", "http://");
                        Logger2.verbose(TAG, "getRtspClientConnection()::Transport = HTTP; URL = " + httpUrl);
                        return new RtspOverHttpConnection(new URI(httpUrl), accessToken);
                    case 554:
                        Logger2.verbose(TAG, "getRtspClientConnection()::Transport = RTSP; URL = " + uri);
                        return new RtspOverTcpConnection(new URI(uri), accessToken);
                    default:
                        String httpsUrl = uri.replace("rtsp://", "https://");
                        Logger2.verbose(TAG, "getRtspClientConnection()::Transport = HTTPS; URL = " + httpsUrl);
                        return new RtspOverHttpConnection(new URI(httpsUrl), accessToken);
                }
            } else if (uri.startsWith("rtspSsl://")) {
                return new RtspOverTcpSslConnection(new URI(uri), accessToken);
            } else if (uri.startsWith("rtspHttp://")) {
                String httpUrl = uri.replace("rtspHttp://", "http://");
                Logger2.verbose(TAG, "getRtspClientConnection()::RtspOverHttp; URL = " + httpUrl);
                return new RtspOverHttpConnection(new URI(httpUrl), accessToken);
            } else if (uri.startsWith("rtspHttps://")) {
                String httpsUrl = uri.replace("rtspHttps://", "https://");
                Logger2.verbose(TAG, "getRtspClientConnection()::RtspOverHttps; URL = " + httpsUrl);
                return new RtspOverHttpConnection(new URI(httpsUrl), accessToken);
            } else {
                throw ErrorFactory.withDetail(2, "Unsupported protocol: " + uri);
            }
        } catch (URISyntaxException exception) {
            // A syntax error is reported with the same code, 2, as an unsupported protocol, so
            // callers tell them apart only by the detail text.
            throw ErrorFactory.withDetail(2, "Malformed URI: " + uri);
        }
    }
}
