package rtsp.client;

import app.util.Logger2;
import app.io.BinaryStreamReader;
import d.c.a.f.audio.rtsp.headers.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.URI;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Follows the same flow as the plain TCP transport, but the socket comes from the default SSL
 * socket factory and has endpoint identification enabled through HttpUtil before its streams are
 * taken. Reading, posting and closing are inherited unchanged.
 */
public class RtspOverTcpSslConnection extends RtspOverTcpConnection {
    private static final String TAG = "RtspOverTcpSslClientCon";

    public RtspOverTcpSslConnection(URI uri,String accessToken) {
        super(uri, accessToken);
    }

    @Override
    public void openConnections() throws IOException {
        // The parent's guard is repeated because super.openConnections is not called; calling it
        // would open a plain socket.
        if(!this.connecting.compareAndSet(false,true))throw new IOException("connections are being created or have already been created");

        int port = uri.getPort();
        String host = uri.getHost();
        // Falls back to 554, the same default as plain RTSP.
        if (port == -1) {
            port = DEFAULT_RTSP_PORT;
            Logger2.warning(TAG,"openConnections()::URL has no port specified - using default one");
        }
        SSLSocketFactory sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
        Logger2.verbose(TAG,"openConnections()::About to open socket="+host+":"+port);
        SSLSocket sslSocket=(SSLSocket)sf.createSocket(uri.getHost(),port);
        // Endpoint identification has to be set before the first read or write, which starts the
        // handshake; the streams are only taken after it.
        HttpUtil.enableEndpointIdentification(sslSocket);
        this.socket=sslSocket;
        Logger2.verbose(TAG,"openConnections()::About to open input stream");
        this.reader=new BinaryStreamReader(socket.getInputStream());
        Logger2.verbose(TAG,"openConnections()::About to open output stream");
        this.output=new BufferedOutputStream(socket.getOutputStream());
        Logger2.verbose(TAG,"openConnections()::DONE");
    }
}
