/*
 * An SSLSocketFactory that delegates to the socket factory of a platform SSLContext built around a
 * given X509TrustManager, then restricts every socket it returns to TLSv1, TLSv1.1 and TLSv1.2.
 * create() wraps the manager in G2FallbackTrustManager, so server chains the system store rejects
 * get a second check against the built-in G2 root; the public constructor uses the manager
 * unwrapped. getTrustManager exposes whichever manager the context was initialised with, so it can
 * be paired with this factory.
 */
package com.netease.cloudmusic.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

/**
 * SSLSocketFactory that enables TLSv1, TLSv1.1 and TLSv1.2 on every socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Passed to setEnabledProtocols, which replaces the socket's enabled list with exactly these
     * three entries.
     */
    private static final String[] TLS_PROTOCOLS = new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" };

    /**
     * Set only by initContext; every override below forwards to it.
     */
    private SSLSocketFactory delegate;

    private X509TrustManager trustManager;

    /**
     * Uses the manager as given, without G2 wrapping; call create() to get the fallback.
     */
    public TlsSocketFactory(X509TrustManager x509TrustManager) {
        initContext(x509TrustManager);
    }

    /**
     * 创建启用 G2 fallback 的实例
     *
     * @param x509TrustManager 基础的X509TrustManager
     */
    public static TlsSocketFactory create(X509TrustManager x509TrustManager) {
        // 默认启用fallback
        return new TlsSocketFactory(x509TrustManager, true);
    }

    /**
     * 用给定的TrustManager初始化SSLContext，并创建委托的SSLSocketFactory
     */
    private void initContext(X509TrustManager manager) {
        // Recorded before the context is initialised, so getTrustManager returns it even if init
        // fails. On the fallback path it is the G2FallbackTrustManager wrapper, not the caller's
        // manager.
        trustManager = manager;
        try {
            SSLContext context = Platform.get().getSSLContext();
            // A null manager becomes a null array, which makes SSLContext.init fall back to the
            // default trust managers.
            TrustManager[] trustManagers = manager != null ? new TrustManager[]{manager} : null;
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            context.init(null, trustManagers, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    private Socket enableTlsProtocols(Socket socket) {
        // Sockets that are not SSLSockets are returned unchanged.
        if (socket instanceof SSLSocket)
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        return socket;
    }

    /**
     * 获取当前使用的TrustManager
     *
     * @return 当前使用的X509TrustManager
     */
    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already-connected socket s; with autoClose true, closing the TLS
        // socket also closes s.
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * 私有构造函数，支持指定是否启用fallback机制
     *
     * @param x509TrustManager 基础的X509TrustManager
     * @param fallback 是否在系统验证失败时回退到 G2 根证书验证
     */
    private TlsSocketFactory(X509TrustManager x509TrustManager, boolean fallback) {
        // With fallback true, both the SSLContext and getTrustManager use the
        // G2FallbackTrustManager wrapper around the given manager.
        if (fallback) {
            // 使用G2FallbackTrustManager包装，系统验证失败时回退到 G2 根证书
            initContext(new G2FallbackTrustManager(x509TrustManager));
        } else {
            initContext(x509TrustManager);
        }
    }
}
