// Stand-in for the custom Cronet build's engine (its native engine can't be had; the app's OkHttp
// path carries the requests): only the members the app calls.
package org.chromium.net;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

public abstract class c_2 {

    public abstract URLConnection openConnection(URL url) throws IOException;

    public abstract Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor);

    /** The request builder of the custom build, with its extra switches. */
    public abstract static class Builder {
        public abstract Builder setHttpMethod(String method);

        public abstract Builder addHeader(String name, String value);

        public abstract Builder setUploadDataProvider(UploadDataProvider provider, Executor executor);

        /** Turns the cache off. */
        public abstract Builder b();

        /** The proxy to go through, or none. */
        public abstract Builder e(Proxy proxy, boolean noProxy);

        /** Connect and read timeouts in milliseconds. */
        public abstract Builder h(int connectTimeout, int readTimeout);

        /** Marks a CDN request. */
        public abstract Builder g(boolean cdn);

        /** Marks a flagged CDN request. */
        public abstract Builder f(boolean flagged);

        public abstract o build();
    }
}
