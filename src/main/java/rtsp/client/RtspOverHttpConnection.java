/*
 * Tunnels RTSP over HTTP using two links that share a random session cookie. One is a GET request
 * whose response body becomes the reader for incoming RTSP data. The other is a raw socket
 * carrying a hand-written POST whose body receives the outgoing requests, Base64-encoded.
 * openConnections opens the GET side, which then opens the POST side, and reopenPostConnection
 * replaces only the POST socket while reusing the cookie. An optional proxy changes both how the
 * connections are opened and the request path.
 */
package rtsp.client;

import android.util.Base64;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.util.Logger2;
import app.io.BinaryStreamReader;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

public class RtspOverHttpConnection extends RtspOverTcpConnection {
    private static final String TAG = "RtspOverHttpClientConn";
    /**
     * Sent on both requests so the two links are paired; null until openGetConnection runs.
     */
    private String sessionCookie;
    private final Proxy proxy;
    private Socket postSocket;
    private HttpURLConnection getConnection;

    public RtspOverHttpConnection(URI uri, String accessToken) throws MobileSdkError {
        this(uri, null, accessToken);
    }

    /**
     * Close the RTSP Over HTTP client connection.
     */
    @Override
    public void close() {
        // The parent closes output, which here is the POST socket's stream; this class never sets
        // the parent's socket field, so that step finds it null.
        super.close();

        if(postSocket != null){
            try{
                postSocket.close();
                postSocket = null;
            }
            catch (Exception e){
                Logger2.error(TAG, "closeConnections()::Failed to close socket", e);
            }
        }

        if(getConnection != null){
            getConnection.disconnect();
            getConnection = null;
        }
    }

    /**
     * Open the GET and POST connection.
     */
    @Override
    public void openConnections() throws IOException {
        // Claims the connecting flag, creates the cookie, and then opens the POST side from within
        // openGetConnection.
        openGetConnection(uri);
    }

    /**
     * Sends the provided string over the POST connection, encoded in Base64.
     * @param data - request to send.
     */
    @Override
    public void post(String data) throws IOException {
        Logger2.verbose(TAG, "post()::Data = " + data);
        // NO_WRAP keeps the whole request as one Base64 run with no line breaks before the parent
        // writes and flushes it on the POST stream.
        super.post(new String(Base64.encode(data.getBytes(), Base64.NO_WRAP)));
    }

    @Override
    public void reopenPostConnection() throws IOException {
        openPostConnection(uri);
    }

    /**
     * Create the GET connection using input URI. Header message will be sent after connection created.
     * @param uri - URI to access the camera through HTTP protocol.
     */
    public void openGetConnection(URI uri) throws IOException {
        HttpURLConnection connection;
        // Claims the shared flag before any network work, so a second call fails even if the first
        // one failed midway.
        if (!connecting.compareAndSet(false, true)) {
            throw new IOException("Connection is being created or have already been created.");
        }

        // The cookie is a decimal number from 0 to 9,999,999.
        sessionCookie = Integer.toString(new SecureRandom().nextInt(10000000));

        if(uri.toString().startsWith(RtspConnection.HTTP_SCHEME)){
            connection = (HttpURLConnection) (this.proxy == null ?
                    uri.toURL().openConnection() :
                    uri.toURL().openConnection(this.proxy));
        }
        else if(uri.toString().startsWith(RtspConnection.HTTPS_SCHEME)){
            connection = (HttpsURLConnection)(this.proxy == null ?
                    uri.toURL().openConnection() :
                    uri.toURL().openConnection(this.proxy));
        }
        else{
            throw new IOException("Protocol not supported: "+uri.toURL().getProtocol());
        }

        connection.setUseCaches(false);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("x-sessioncookie",sessionCookie);
        connection.addRequestProperty("Authorization","Bearer "+accessToken);
        connection.addRequestProperty("Accept","application/x-rtsp-tunnelled");

        Logger2.verbose(TAG,"createConnections()::Sending cookie");

        // getResponseCode sends the request and waits for the status within the 15-second
        // timeouts; any status other than 200 disconnects and fails.
        int responseCode = ((HttpURLConnection)connection).getResponseCode();
        if(responseCode != 200) {
            connection.disconnect();
            throw new IOException("Server response code = " + responseCode);
        }

        getConnection = connection;
        // The GET response body stays open and becomes the stream behind every inherited read
        // helper.
        reader = new BinaryStreamReader(connection.getInputStream());
        Logger2.verbose(TAG, "createConnections()::GET connection established");

        // The POST side opens last, so a failure here leaves the GET connection and reader in
        // place and the connecting flag still claimed.
        reopenPostConnection();
    }

    public String getRequestPath(URI uri){
        return this.proxy == null ?
                uri.getPath() :
                uri.toString();
    }

    /**
     * Create a new POST connection using the provided URI. Header message will be sent after connection created.
     * @param uri - URI used to reopen a POST connection in HTTP protocol.
     */
    public void openPostConnection(URI uri) throws IOException {
        // close if output stream is opened
        if(this.output != null){
            // Closing the old buffered stream also closes the old POST socket under it; a failure
            // is only logged.
            try{
                this.output.close();
            }
            catch(Exception e){
                Logger2.info(TAG, "reopenPostConnection()::Failed to close output stream");
            }
        }

        // openConnection does not connect; this object only supplies the scheme check, the SSL
        // socket factory and the hostname verifier.
        HttpURLConnection connection = (HttpURLConnection)(this.proxy == null ?
                uri.toURL().openConnection() :
                uri.toURL().openConnection(this.proxy));


        String authHeaderData = "Bearer "+accessToken;

        Logger2.verbose(TAG, "reopenPostConnection()::Proxy = "+this.proxy);
        if(this.proxy != null){
            String address = ((InetSocketAddress)proxy.address()).getAddress().getHostAddress();
            int port = ((InetSocketAddress)proxy.address()).getPort();

            // With a proxy, a plain socket goes to the proxy's host and port.
            postSocket = new Socket(address, port);
        }
        else {
            int port = uri.getPort();
            // With no port in the URI, the URL's default is used, 80 for http and 443 for https.
            if (port == -1) {
                port = uri.toURL().getDefaultPort();
            }

            if (connection instanceof HttpsURLConnection) {
                Logger2.verbose(TAG, "reopenPostConnection()::About to create socket for HTTPS");
                this.postSocket = ((HttpsURLConnection) connection).getSSLSocketFactory().createSocket(uri.getHost(), port);
                // The SSL factory's socket does no host name check, so the connection's verifier
                // is applied to the handshake session; a mismatch closes the socket and fails.
                if (!((HttpsURLConnection) connection).getHostnameVerifier().verify(uri.getHost(), ((SSLSocket) this.postSocket).getSession())) {
                    this.postSocket.close();
                    this.postSocket = null;
                    throw new IOException("Hostname verification failed: " + uri.getHost());
                }
            }
            else{
                Logger2.verbose(TAG, "reopenPostConnection()::About to create socket for HTTP");
                this.postSocket = new Socket(uri.getHost(), port);
            }
        }



        output = new BufferedOutputStream(postSocket.getOutputStream());
        String uriStr = getRequestPath(uri);

        // The fixed Content-Length of 32767 declares a body that later post calls fill; no
        // response is read from this socket.
        String header = "" +
                "POST " + uriStr + " HTTP/1.0\r\n" +
                "Authorization: " + authHeaderData + "\r\n" +
                "x-sessioncookie: " + sessionCookie + "\r\n" +
                "Content-Length: 32767\r\n" +
                "Content-Type: application/x-rtsp-tunnelled\r\n" +
                "\r\n";

        output.write(header.getBytes());

        // Flushing sends the header at once instead of holding it until the first request.
        output.flush();

        Logger2.verbose(TAG, "reopenPostConnection()::POST connection established");
    }

    /**
     * A null proxy means direct connections; the cookie stays null until the GET connection opens.
     */
    public RtspOverHttpConnection(URI uri, Proxy proxy, String accessToken) throws MobileSdkError {
        super(uri,accessToken);
        this.proxy = proxy;
        this.sessionCookie = null;
    }
}
