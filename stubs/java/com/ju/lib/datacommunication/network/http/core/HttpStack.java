// Stand-in for the partner HTTP library's protocol stack base (not served): the stack contract and its settings.
package com.ju.lib.datacommunication.network.http.core;

import com.ju.lib.datacommunication.network.http.INetworkConnectDetector;
import com.ju.lib.datacommunication.network.http.address.DynamicAddressUseCase;
import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;

import java.io.File;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

public abstract class HttpStack {

    /** A host resolver the stack asks before connecting. */
    public interface Dns {
        HostInfo resolve(String host);

        HostInfo getHostInfo(String host);

        void updateHostInfo(String host, HostInfo info);

        void removeHost(String host);
    }

    /** Wait before the given retry. */
    public interface BackoffRetry {
        long getBackoffTime(int retryCount);
    }

    /** A running call. */
    public interface Cancelable {
    }

    protected HttpStackConfig config;

    public abstract HiResponse execute(HiRequest request) throws HttpException;

    public abstract void enqueue(HiRequest request, ICallback callback);

    public abstract void start();

    /** Nothing cancels calls through the stack, so running calls are not kept. */
    protected void addCancelable(HiRequest request, Cancelable cancelable) {
    }

    public static class HttpStackConfig {
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private long callTimeout;
        private boolean retryEnabled;
        private BackoffRetry backoffRetry;
        private File cacheDir;
        private long cacheSize;
        private Dns dns;
        private DynamicAddressUseCase dynamicAddress;
        private List<AbsInterceptor> interceptors;
        private List<Interceptor> networkInterceptors;
        private INetworkConnectDetector networkConnectDetector;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;
        private HostnameVerifier hostnameVerifier;
        private boolean logEnabled;

        public void setConnectTimeout(long v) { connectTimeout = v; }
        public long getConnectTimeout() { return connectTimeout; }
        public void setReadTimeout(long v) { readTimeout = v; }
        public long getReadTimeout() { return readTimeout; }
        public void setWriteTimeout(long v) { writeTimeout = v; }
        public void setCallTimeout(long v) { callTimeout = v; }
        public void setRetryOnConnectionFailure(boolean v) { retryEnabled = v; }
        public boolean isRetryEnabled() { return retryEnabled; }
        public BackoffRetry getBackoffRetry() { return backoffRetry; }
        public void setCache(File dir, long size) { cacheDir = dir; cacheSize = size; }
        public File getCacheDir() { return cacheDir; }
        public long getCacheSize() { return cacheSize; }
        public void setDns(Dns v) { dns = v; }
        public Dns getDns() { return dns; }
        public void setDynamicAddress(DynamicAddressUseCase v) { dynamicAddress = v; }
        public DynamicAddressUseCase getDynamicAddressUseCase() { return dynamicAddress; }
        public void setInterceptors(List<AbsInterceptor> v) { interceptors = v; }
        public List<AbsInterceptor> getInterceptors() { return interceptors; }
        public void setNetworkInterceptors(List<Interceptor> v) { networkInterceptors = v; }
        public List<Interceptor> getNetworkInterceptors() { return networkInterceptors; }
        public void setNetworkConnectDetector(INetworkConnectDetector v) { networkConnectDetector = v; }
        public INetworkConnectDetector getNetworkConnectDetector() { return networkConnectDetector; }
        public SSLSocketFactory getSslSocketFactory() { return sslSocketFactory; }
        public X509TrustManager getTrustManager() { return trustManager; }
        public HostnameVerifier getHostnameVerifier() { return hostnameVerifier; }
        public boolean isLogEnabled() { return logEnabled; }

        @Override
        public String toString() {
            return "HttpStackConfig{connect=" + connectTimeout + ", read=" + readTimeout + ", write=" + writeTimeout
                    + ", call=" + callTimeout + ", retry=" + retryEnabled + ", cache=" + cacheDir + "}";
        }
    }
}
