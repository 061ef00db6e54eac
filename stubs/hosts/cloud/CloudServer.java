/*
 * Stand-in cloud (tests and the start command): a plain stand-in for the cloud service that signs
 * users in and commands cameras. Not the real service. A small HTTP + websocket server on
 * 127.0.0.1 (okhttp's MockWebServer with a routing Dispatcher) that keeps its state in memory,
 * seeded from cloud-data.json, and answers the REST endpoints the app calls, OAuth token grants at
 * /oauth/token and STOMP at /stomp/v2.0.
 *
 * Command line: CloudServer [port (0 = any)] [data file]; it prints "port N" once listening.
 * Tests: CloudServer server = new CloudServer(); server.start(0); server.baseUrl(); server.state();
 * server.stop().
 *
 * The app is pointed at it by its "Server Configuration" preferences (ServerConfigStore):
 * "Server Address" = 127.0.0.1, "Server Port" = the port, "HTTPS Enabled" = false,
 * "Account Address" = http://127.0.0.1:port/website/.
 */
package cloud;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

public final class CloudServer {

    /** Held so the level set on it stays (loggers are only weakly kept). */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private final CloudState state;
    private final StompBroker broker;
    private MockWebServer server;

    /** Seeded from cloud-data.json (test classpath, else stubs/hosts/cloud/ under the working directory). */
    public CloudServer() throws IOException {
        this(null);
    }

    /** Seeded from the given data file; null for the default one. */
    public CloudServer(Path dataFile) throws IOException {
        state = CloudState.load(dataFile);
        broker = new StompBroker(state);
        state.setBroker(broker);
    }

    /** Starts listening on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getPort();
        }
        QUIET.setLevel(Level.WARNING);
        MockWebServer started = new MockWebServer();
        started.setDispatcher(new CloudDispatcher(state, broker));
        started.start(InetAddress.getByName("127.0.0.1"), port);
        server = started;
        state.setBaseUrl(baseUrl());
        return started.getPort();
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            broker.closeAll();
            server.shutdown();
            server = null;
        }
    }

    public synchronized int port() {
        return server.getPort();
    }

    /** http://127.0.0.1:port (no trailing slash), as the app builds its base URL. */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public CloudState state() {
        return state;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : null;
        CloudServer cloud = new CloudServer(dataFile);
        int bound = cloud.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                cloud.stop();
            } catch (IOException e) {
                // stopping anyway
            }
        }));
        System.out.println("port " + bound);
        System.out.flush();
        Thread.currentThread().join();
    }
}
