/*
 * Wraps another SSLSocketFactory so that every socket it creates is limited to TLSv1.2. Each
 * createSocket overload passes its arguments to the delegate and sends the result through
 * applyProtocols. Cipher-suite queries go straight to the delegate. The protocol list is set
 * before the socket is returned, so callers get it already restricted.
 */
package app.net.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory
{
    /**
     * A single-entry array, so TLSv1.2 is the only protocol left enabled. Per JSSE,
     * setEnabledProtocols throws IllegalArgumentException if a socket does not support it.
     */
    private static final String[] enabledProtocols = new String[]{"TLSv1.2"};
    public final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory base)
    {
        delegate = base;
    }

    /**
     * Sockets that are not SSLSockets come back unchanged. The same instance is returned in both
     * cases.
     */
    private Socket applyProtocols(final Socket socket)
    {
        if (socket instanceof SSLSocket)
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);

        return socket;
    }

    /**
     * Layers TLS over the existing socket s. autoClose decides whether closing the TLS socket also
     * closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException
    {
        return applyProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port)
            throws IOException, UnknownHostException
    {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException
    {
        return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address,
                               int port,
                               InetAddress localAddress,
                               int localPort) throws IOException
    {
        return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
