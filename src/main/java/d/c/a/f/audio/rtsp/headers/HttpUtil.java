package d.c.a.f.audio.rtsp.headers;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.client.core.media.audio.rtsp.headers.Headers;
import app.util.Logger2;
import d.c.a.f.audio.rtsp.TextSource;

public class HttpUtil
{
    private static final String TAG = "HttpUtil";

    public static Logger logger = Logger.getLogger(HttpUtil.class.getName());

    private static InetSocketAddress proxyAddress;

    public static final byte[] crlf = "\r\n".getBytes();
    public static final byte[] boundary = "--myboundary".getBytes();

    // pick up the system proxy once when the class is loaded
    static
    {
        // This runs on the first use of the class, which sets JVM-wide proxy properties as a side
        // effect.
        initProxy();
    }

    /**
     * Checks the provided http response line. Checks that it starts with "HTTP/1." and carries the
     * status code 200; if one of these requirements isn't met then an IOException will be thrown
     * with the appropriate message
     *
     * @param line the response line to check
     * @throws IOException if the line does not have the correct response text
     */
    public static void checkResponseLine(String line) throws IOException
    {
        if (line == null)
            throw new IOException("could not check the HTTP code: line == null");

        if (!line.startsWith("HTTP/1."))
            throw new IOException("could not find the HTTP version in: " + line);

        // The limit of 3 keeps a reason phrase that contains spaces in sa[2]. A line such as
        // "HTTP/1.1 200" has only two parts and is rejected even though its code is 200.
        String[] sa = line.split(" ", 3);

        if (sa.length != 3)
            throw new IOException("could not parse the HTTP return: " + line);

        if (!sa[1].trim().equals("200"))
            throw new IOException("no OK return: " + line);
    }

    private static volatile SSLSocketFactory socketFactory;

    private static synchronized void initSocketFactory(String trustStoreLoc, String trustStorePass) throws IOException, GeneralSecurityException
    {
        // This is tested again under the lock because callers test it without the lock, and
        // volatile makes the finished factory visible to them. Once it is set, later truststore
        // arguments are ignored, so the first caller's truststore applies to every later host.
        if (socketFactory == null)
        {
            final SSLContext sslContext = SSLContext.getInstance("SSL");

            final TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
            final KeyStore keyStore = KeyStore.getInstance("JKS");
            // The truststore is loaded as a classpath resource relative to this class. A missing
            // resource gives a null stream, which KeyStore.load treats as an empty keystore.
            keyStore.load(HttpUtil.class.getResourceAsStream(trustStoreLoc), trustStorePass.toCharArray());

            tmf.init(keyStore);
            // No key managers are given, so no client certificate is offered.
            sslContext.init(null, tmf.getTrustManagers(), null);

            socketFactory = sslContext.getSocketFactory();
        }
    }

    /**
     * Formats the HTTP headers based on the current headers and the return code
     * <p/>
     * Example (when the return code is greater than 0):
     * <p/>
     * <pre>
     * HTTP/1.0 200 OK
     * Content-Length: 0
     * Content-Type: text/xml
     * </pre>
     *
     * @param headers     the current http headers to send to the requestor
     * @param returnCode  the return code (ex: 200, 404, 500 etc...)
     *
     * @return a String object containing the HTTP response headers
     */
    public static String formatHeaders(Headers headers, int returnCode)
    {
        StringBuilder buffer = new StringBuilder();

        // A code of zero or less emits only the header lines, with no status line.
        if (returnCode > 0)
        {
            buffer.append("HTTP/1.0 ").append(returnCode).append(" ").append(HttpUtil.getReasonPhrase(returnCode)).append("\r\n");
        }

        for (Entry<String, List<String>> entry : headers.entries())
        {
            for (String value : entry.getValue())
            {
                buffer.append(entry.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        // The blank line ends the header block.
        buffer.append("\r\n");

        return buffer.toString();
    }

    public static String formatHeadersWithLength(Headers headers, int returnCode, long length)
    {
        // This writes into the caller's Headers. A length of zero or less is sent as "0".
        headers.put("Content-Length", length > 0 ? String.valueOf(length) : "0");

        return formatHeaders(headers, returnCode);
    }

    public static Socket openSocket(URL url) throws IOException, GeneralSecurityException
    {
        if (url.getProtocol().equalsIgnoreCase("http"))
        {
            return new Socket(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
        }
        
        // Any scheme other than http or https is rejected here.
        if (!url.getProtocol().equalsIgnoreCase("https"))
        {
            throw new IOException("could not create secure socket please specify truststore and password");
        }
        
        SocketFactory sslfactory = SSLSocketFactory.getDefault();

        // The handshake is not started here; it runs on the first read or write.
        SSLSocket sslsocket = (SSLSocket)sslfactory.createSocket(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());

        // This makes the handshake also check that the certificate names url's host. Without it
        // only the chain is verified.
        enableEndpointIdentification(sslsocket);

        return sslsocket;
    }

    public static void enableEndpointIdentification(SSLSocket sslsocket)
    {
        SSLParameters params = sslsocket.getSSLParameters();
        params.setEndpointIdentificationAlgorithm("HTTPS");
        sslsocket.setSSLParameters(params);
    }
    
    /**
     * Opens up a socket the given URL. If the url is http then a normal socket is returned but if
     * its https then a secure socket is returned
     *
     * @param url           the url to connect to. if http then a normal socket is opened, if https
     *                      then a secure socket using the truststore and truststore password
     * @param trustStoreLoc the truststore to use for secure connections
     * @param trustStorePass the truststore password for the provided truststore
     * @return socket         the new socket connection that was created using the given url and truststore
     * @throws IOException           when an error occurs reading or writing to the socket
     * @throws GeneralSecurityException when an error occurs with the secure certificate
     */
    public static Socket openSecureSocket(URL url, String trustStoreLoc, String trustStorePass)
            throws IOException, GeneralSecurityException
    {
        if (url.getProtocol().equalsIgnoreCase("http"))
        {
            return new Socket(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
        }

        // Both values are required for every https URL, even for hosts that use the default
        // factory below.
        if (trustStoreLoc == null || trustStorePass == null)
        {
            throw new IOException("could not create secure socket please specify truststore and password");
        }
        
        SSLSocketFactory sslfactory = null;
            
        //for the service's own hosts use the default jvm socketFactory
        
        if (url.getHost().endsWith(".service.example"))
        {

            sslfactory = (SSLSocketFactory)HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        else
        {
            if (socketFactory == null)
            {
                initSocketFactory(trustStoreLoc, trustStorePass);
            }

            sslfactory = socketFactory;
        }
        
        SSLSocket sslsocket = (SSLSocket)sslfactory.createSocket(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());

        enableEndpointIdentification(sslsocket);

        // Starting the handshake here makes certificate and host-name failures throw from this
        // method instead of from the first write.
        try
        {
            sslsocket.startHandshake();
        }
        catch (IOException e)
        {
            sslsocket.close();
            throw e;
        }

        return sslsocket;
    }

    private static void initProxy()
    {
        try
        {
            // This runs once from the static initializer. On any exception, such as an empty list
            // or a non-socket address, the failure is only logged and proxyAddress stays null.
            proxyAddress = null;
            // This is set before the lookup so that the default selector consults the operating
            // system's proxy settings.
            System.setProperty("java.net.useSystemProxies", "true");
            // look for proxies 
            List<Proxy> proxies = ProxySelector.getDefault().select(new URI("http://www.google.com/"));

            // Only the first proxy is used. A DIRECT entry has a null address, so no proxy is
            // configured.
            Proxy proxy = proxies.iterator().next();

            InetSocketAddress proxyAddr = (InetSocketAddress)proxy.address();
            if (proxyAddr != null)
            {
                proxyAddress = new InetSocketAddress(proxyAddr.getHostName(),proxyAddr.getPort());
                System.setProperty("proxySet", "true");
                // Only the https proxy properties are set, and they change behaviour for the whole
                // JVM.
                System.setProperty("https.proxyHost", proxyAddress.getHostName());
                System.setProperty("https.proxyPort",""+ proxyAddress.getPort());
                Logger2.trace(TAG, "Using proxy: " + proxyAddress.getHostName() + ":" + proxyAddress.getPort());
            }

        }
        catch (Exception e)
        {
            Logger2.info(TAG, e.toString());
        }
    }

    public HttpUtil()
    {
    }

    /**
     * goes through every param and if its a name/value pair then the value is encoded
     *
     * @param rawParams the raw param of the form param=value&param1=value2
     * @return the corrected url string
     */
    public static String encodeParamValues(String rawParams)
    {
        Matcher matcher = paramPattern.matcher(rawParams);

        boolean found = false;

        StringBuffer buffer = new StringBuffer();
        while (matcher.find())
        {
            found = true;
            // The encoded value can be spliced into the replacement string unescaped because
            // URLEncoder output never contains '$' or '\'. Example: "q=x y&n=1" becomes
            // "q=x%20y&n=1".
            matcher.appendReplacement(buffer, "$1" + urlEncodeValue(matcher.group(2)) + "$3");
        }
        matcher.appendTail(buffer);

        // With no '=' in the input, the original string is returned unchanged.
        if (found)
            return buffer.toString();
        else
            return rawParams;
    }

    /**
     * Group 1 is the '=', group 2 the value and group 3 the '&' or end of input. Because the value
     * may contain '&', it runs to the last '&' before the next '=', so "a=b&c&d=e" yields the
     * value "b&c".
     */
    private static final Pattern paramPattern = Pattern.compile("(=)([^\\=]*)([\\&]|\\z)");

    /**
     * Encodes the value, writing spaces as %20 instead of +
     *
     * @param str the value to encode
     * @return the UrlEncoded string (with spaces as %20)
     */
    public static String urlEncodeValue(String str)
    {
        // Spaces are returned as their own tokens and written as %20. Everything else goes through
        // URLEncoder, which would write a space as '+'. Example: "a b+c" becomes "a%20b%2Bc"; an
        // empty string gives "".
        StringTokenizer tok = new StringTokenizer(str, " ", true);

        StringBuffer out = new StringBuffer();

        try
        {
            while (tok.hasMoreTokens())
            {
                String cur = tok.nextToken();

                out.append(cur.equals(" ") ? "%20" : URLEncoder.encode(cur, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException ignore)
        {
            // if you're java doesn't support UTF-8 you should really just leave...
        }

        return out.toString();
    }

    /**
     * Read the headers from socket, splits by colon and returns the key/values found in them
     *
     * @param reader the line source of the Socket
     * @return the headers read
     * @throws IOException if an error occurs during reading
     */
    public static Headers readHeaders(TextSource reader) throws IOException
    {
        return readHeadersDebug(reader, false);
    }

    /**
     * read headers by delimiting with ':' or '=' because certain devices dont respond with the
     * correct http standards
     * 
     * @throws IOException           if an error occurs during reading
     */
    public static Headers readLooseHeaders(TextSource reader) throws IOException
    {
        return readLooseHeadersDebug(reader, false);
    }

    /**
     * Codes not listed, including 306, return "Unknown Error".
     */
    public static final String getReasonPhrase(int code)
    {
        String reason = "Unknown Error";
        switch (code)
        {
            case 100:
                reason = "Continue";
                break;
            case 101:
                reason = "Switching Protocols";
                break;
            case 200:
                reason = "OK";
                break;
            case 201:
                reason = "Created";
                break;
            case 202:
                reason = "Accepted";
                break;
            case 203:
                reason = "Non-Authoritative Information";
                break;
            case 204:
                reason = "No Content";
                break;
            case 205:
                reason = "Reset Content";
                break;
            case 206:
                reason = "Partial Content";
                break;
            case 300:
                reason = "Multiple Choices";
                break;
            case 301:
                reason = "Moved Permanently";
                break;
            case 302:
                reason = "Found";
                break;
            case 303:
                reason = "See Other";
                break;
            case 304:
                reason = "Not Modified";
                break;
            case 305:
                reason = "Use Proxy";
                break;
            case 307:
                reason = "Temporary Redirect";
                break;
            case 400:
                reason = "Bad Request";
                break;
            case 401:
                reason = "Unauthorized ";
                break;
            case 402:
                reason = "Payment Required";
                break;
            case 403:
                reason = "Forbidden";
                break;
            case 404:
                reason = "Not Found";
                break;
            case 405:
                reason = "Method Not Allowed";
                break;
            case 406:
                reason = "Not Acceptable";
                break;
            case 407:
                reason = "Proxy Authentication Required";
                break;
            case 408:
                reason = "Request Timeout";
                break;
            case 409:
                reason = "Conflict";
                break;
            case 410:
                reason = "Gone";
                break;
            case 411:
                reason = "Length Required";
                break;
            case 412:
                reason = "Precondition Failed";
                break;
            case 413:
                reason = "Request Entity Too Large";
                break;
            case 414:
                reason = "Request-URI Too Long";
                break;
            case 415:
                reason = "Unsupported Media Type";
                break;
            case 416:
                reason = "Requested Range Not Satisfiable";
                break;
            case 417:
                reason = "Expectation Failed";
                break;
            case 500:
                reason = "Internal Server Error";
                break;
            case 501:
                reason = "Not Implemented";
                break;
            case 502:
                reason = "Bad Gateway";
                break;
            case 503:
                reason = "Service Unavailable";
                break;
            case 504:
                reason = "Gateway Timeout";
                break;
            case 505:
                reason = "HTTP Version Not Supported";
                break;

        }
        return reason;
    }

    /**
     * read headers by delimiting with ':' or '=' because certain devices dont respond with the
     * correct http standards
     * 
     * @throws IOException           if an error occurs during reading
     */
    public static Headers readLooseHeadersDebug(TextSource reader, boolean print) throws IOException
    {
        Headers headers = new Headers();

        String line;
        int loop = 0;
        
        if(print)
            Logger2.trace(TAG, "reading headers");
        while ((line = reader.read()) != null)
        {
            if(print)
                Logger2.trace(TAG, "read line: " + line);
            if (line.length() == 0)
                break;

            // The separator is whichever of ':' or '=' comes first. Example: "Session=ab:1" gives
            // key "Session" and value "ab:1", and "Type: a=b" gives "Type" and "a=b".
            int colon = line.indexOf(":");
            int equal = line.indexOf("=");

            // MAX_VALUE marks a missing separator so that Math.min picks the one that is present.
            if (colon < 0)
                colon = Integer.MAX_VALUE;
            if (equal < 0)
                equal = Integer.MAX_VALUE;
            int pos = Math.min(colon, equal);
            if (pos == Integer.MAX_VALUE)
                throw new IOException("invalid header: " + line);
            else
            {
                headers.add(line.substring(0, pos).trim(), line.substring(pos + 1).trim());

                // The count is tested before it is incremented, so reading stops after the 1026th
                // header. Any lines after it remain unread in the reader.
                if (loop++ > 1024)
                {
                    Logger2.info(TAG, "WHILE LOOP DETECTED");
                    break;
                }
            }
        }

        // EOFException is thrown only when the stream ends before any header has been stored. A
        // blank first line returns empty headers.
        if (line == null && loop == 0)
            throw new EOFException();

        return headers;
    }

    public static Headers readHeadersDebug(TextSource reader, boolean print) throws IOException
    {
        Headers headers = new Headers();

        String line;
        int loop = 0;
        
        if(print)
            Logger2.trace(TAG, "reading headers");
        while ((line = reader.read()) != null)
        {
            if(print)
                Logger2.trace(TAG, "read line: " + line);
            if (line.length() == 0)
                break;

            // The limit of 2 keeps colons inside the value. Example: "Host: a:80" gives the value
            // "a:80".
            String[] sa = line.split(":", 2);

            if (sa.length != 2)
            {
                // Lines starting with "http" that have no colon are skipped only until the first
                // header is stored, and skipping does not advance loop. So a status line followed
                // by end of stream still ends in EOFException.
                if (loop == 0 && line.toLowerCase().startsWith("http"))
                    continue;

                throw new IOException("invalid header: " + line);
            }
            else
            {
                headers.add(sa[0].trim(), sa[1].trim());

                if (loop++ > 1024)
                {
                    Logger2.info(TAG, "WHILE LOOP DETECTED");
                    break;
                }
            }
        }

        if (line == null && loop == 0)
            throw new EOFException();

        return headers;
    }
    
    /**
     * This returns the same shared factory as openSecureSocket. The truststore arguments matter
     * only on the first call for a non-suffix host.
     */
    public static SSLSocketFactory getSocketFactory(URL url, String trustStoreLoc, String trustStorePass) throws IOException, GeneralSecurityException
    {
        //for the service's own hosts use the default jvm socketFactory
        if (url.getHost().endsWith(".service.example"))
        {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
        else
        {
            if (socketFactory == null)
            {
                initSocketFactory(trustStoreLoc, trustStorePass);
            }

            return socketFactory;
        }
    }
    
    public static Socket openGet(URL url) throws IOException, GeneralSecurityException
    {
        // With no truststore, http URLs work but https URLs throw IOException in openSecureSocket.
        return openSecureGetWithHeaders(url, null,null,null);
    }

    public static Socket openGetWithHeaders(URL url, Headers headers) throws IOException, GeneralSecurityException
    {
        return openSecureGetWithHeaders(url, headers,null,null);
    }
    
    public static Socket openRequest(URL url, Headers headers, String method) throws IOException, GeneralSecurityException
    {
        List<String> httpLines = new ArrayList<>();
        // getFile() carries both the path and the query. The Host line carries no port even when
        // the URL has one.
        httpLines.add(method + " " + url.getFile() + " HTTP/1.1");
        httpLines.add("Host: " + url.getHost());

        if (headers != null)
        {
            for (Entry<String, List<String>> entry : headers.entries())
            {
                for (String value : entry.getValue())
                {
                    httpLines.add(entry.getKey() + ": " + value);
                }
            }
        }

        Socket client = openSocket(url);

        // The writer uses the platform default charset. It is flushed but not closed, because
        // closing it would close the socket's output stream, and the caller reads the reply from
        // the returned socket.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));

        for (String s : httpLines)
        {
            writer.append(s).append("\r\n");
        }

        // The blank line ends the request headers; no body is sent.
        writer.append("\r\n");
        writer.flush();

        return client;
    }


    public static Socket openSecureGetWithHeaders(URL url, Headers headers, String trustStoreLocation, String trustStorePassword)
            throws IOException, GeneralSecurityException
    {
        return openSecureRequest(url, headers, trustStoreLocation, trustStorePassword, "GET");
    }

    public static Socket openSecureRequest(URL url, Headers headers, 
            String trustStoreLocation, String trustStorePassword, String method)
            throws IOException, GeneralSecurityException
    {
        List<String> httpLines = new ArrayList<>();
        httpLines.add(method + " " + url.getFile() + " HTTP/1.1");
        httpLines.add("Host: " + url.getHost());

        if (headers != null)
        {
            for (Entry<String, List<String>> entry : headers.entries())
            {
                for (String value : entry.getValue())
                {
                    httpLines.add(entry.getKey() + ": " + value);
                }
            }
        }

        Socket client = HttpUtil.openSecureSocket(url, trustStoreLocation, trustStorePassword);

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));

        for (String s : httpLines)
        {
            writer.append(s).append("\r\n");
        }

        writer.append("\r\n");
        writer.flush();

        return client;
    }

    public static Socket openSecureGet(URL url, String trustStoreLoc, String trustStorePass) throws IOException, GeneralSecurityException
    {
        return openSecureGetWithHeaders(url, null, trustStoreLoc, trustStorePass);
    }
    
 
    /**
     * Content types with their MIME encodings
     */
    public enum ContentType
    {
        Text("text/text"),
        Xml("text/xml"),
        Jpeg("image/jpeg"),
        /**
         * The boundary bytes are turned back into a String with the platform default charset.
         */
        MultiPart("multipart/x-mixed-replace; boundary="+new String(boundary)),
        Mp4v("image/mp4v"),
        H264("image/h264"),
        Mp4a("audio/mp4a"),
        G726_16("audio/g726-16"),
        G726_32("audio/g726-32"),
        G711_PCM_ULAW("audio/ulaw"),
        G711_PCM_ALAW("audio/alaw"),
        AAC_LC("audio/aac-lc"),
        Audio("audio/basic"),
        CmInfo("application/cminfo"),
        Meta("application/meta"),
        Octet("application/octet-stream");

        private String _encoding;

        ContentType(String encoding)
        {
            _encoding = encoding;
        }

        public String getEncoding()
        {
            return _encoding;
        }

        private static HashMap<String, ContentType> _map = new HashMap<>();

        static
        {
            for (ContentType tstate : ContentType.values())
            {
                // Keys are the full lowercased encoding, so the multipart entry is found only by
                // passing its boundary parameter too.
                _map.put(tstate._encoding.toLowerCase(Locale.US), tstate);
            }
        }

        public static ContentType get(String state)
        {
            // Lookup is case-insensitive. An unknown type returns null, and a null argument throws
            // NullPointerException.
            return _map.get(state.toLowerCase(Locale.US));
        }
    }
}
