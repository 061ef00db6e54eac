/*
 * Carries RTSP over one plain TCP socket. openConnections connects to the URI's host and port,
 * using 554 when no port is given, and wraps the socket's input in the reader used by the parent's
 * read helpers and its output in a buffered stream. post writes request text to that stream and
 * flushes it, and close shuts the stream and then the socket. There is no separate POST connection
 * here, so reopenPostConnection always throws.
 */
package rtsp.client;

import app.util.Logger2;
import app.io.BinaryStreamReader;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;

public class RtspOverTcpConnection extends RtspConnection {
    private static final String TAG = "RtspOverTcpClientConn";
    /** The socket used to get RTSP response. */
    public Socket socket;

    /** The stream used to write RTSP requests. */
    public BufferedOutputStream output;

    /**
     * Stores the requested URI and access token; warns if the URI has no port.
     *
     * @param uri
     */
    public RtspOverTcpConnection(URI uri, String accessToken){
        this.uri = uri;
        this.accessToken=accessToken;
        // Only a warning here; openConnections substitutes port 554 when none is given.
        if(uri.getPort() == -1)
            Logger2.warning(TAG,"camera URL has no port specified: "+uri.getHost()+uri.getPath()+" port:"+uri.getPort());
    }

    @Override
    public void close() {
        // Each resource is closed on its own, so a failure on the stream still lets the socket
        // close; a field is nulled only after its close succeeds, and a second close finds both
        // null.
        if(output!=null) {
            try {
                this.output.close();
                output=null;
            } catch (Exception x) {
                Logger2.info(TAG,"Failed to close output stream: "+x.getMessage());
            }
        }
        if(socket!=null) {
            try {
                this.socket.close();
                socket=null;
            } catch (Exception x) {
                Logger2.info(TAG,"Failed to close socket: "+ x.getMessage());
            }
        }
    }

    @Override
    public void openConnections() throws IOException {
        // Only the first caller gets past compareAndSet; a later or concurrent call throws, even
        // if the first one failed.
        if(!this.connecting.compareAndSet(false,true))throw new IOException("connections are being created or have already been created");

        int port = uri.getPort();
        String host = uri.getHost();
        if (port == -1) {
            port = DEFAULT_RTSP_PORT;
            Logger2.warning(TAG,"openConnections()::URL has no port specified - using default one");
        }
        Logger2.verbose(TAG,"openConnections()::About to open socket="+host+":"+port);
        // This constructor connects at once, with no connect timeout set here.
        this.socket=new Socket(host,port);
        Logger2.verbose(TAG,"openConnections()::About to open input stream");
        this.reader=new BinaryStreamReader(socket.getInputStream());
        Logger2.verbose(TAG,"openConnections()::About to open output stream");
        this.output=new BufferedOutputStream(socket.getOutputStream());
        Logger2.verbose(TAG,"openConnections()::DONE");
    }

    @Override
    public void post(String string) throws IOException {
        // Before openConnections or after close, output is null, and the request is dropped with
        // only a warning rather than an exception.
        if(output!=null) {
            output.write(string.getBytes());
            output.flush();
        }
        else{
            Logger2.warning(TAG,"post()::Trying to send data while the stream is closed.");
        }
    }

    @Override
    public void reopenPostConnection() throws IOException {
        throw new IOException("Unsupported for this type of connection");
    }


}
