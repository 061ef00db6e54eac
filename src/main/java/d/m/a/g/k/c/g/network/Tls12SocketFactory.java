/*
 * SSLSocketFactory decorator. Every createSocket overload gets its socket from the wrapped factory
 * and then passes it through enableProtocols, while cipher-suite queries go straight to the
 * wrapped factory. OkHttpClientFactory installs it on API 16 to 21 with a TLSv1.2 SSLContext.
 */
package d.m.a.g.k.c.g.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *  Wraps a socket factory and enables TLS 1.2 on every SSL socket it creates.
 */

public class Tls12SocketFactory extends SSLSocketFactory
{
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2"};

    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base)
    {
        this.delegate = base;
    }

    private Socket enableProtocols(Socket socket)
    {
        // setEnabledProtocols replaces the whole protocol list, so an SSL socket ends up allowing
        // TLSv1.2 only, rather than TLSv1.2 on top of the defaults. A socket that is not an
        // SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket)
        {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }

        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over a socket that is already connected, such as a proxy tunnel; autoClose
        // decides whether closing the TLS socket also closes s.
        return enableProtocols(delegate.createSocket(s, host, port, autoClose));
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
    public Socket createSocket(String host, int port) throws IOException
    {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return enableProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return enableProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return enableProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
