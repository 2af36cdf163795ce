// Stand-in for the custom Cronet build's HttpURLConnection (its native engine can't be had; the
// app's OkHttp path carries the requests): only the members the app calls.
package org.chromium.net.q;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;
import org.chromium.net.o;

public abstract class d_2 extends HttpURLConnection {

    protected d_2(URL url) {
        super(url);
    }

    /** The response info of the running request. */
    public abstract UrlResponseInfo s();

    /** The executor the request's callbacks run on. */
    public abstract Executor p();

    /** Starts the connection on this request. */
    public abstract void w(o request);

    /**
     * The connection's request callback: passes every event on to the connection's own callback;
     * a redirect goes to a (followed) or b (refused).
     */
    public abstract static class a_2 extends UrlRequest.Callback {
        private final d_2 connection;

        protected a_2(d_2 connection) {
            this.connection = connection;
        }

        protected abstract void a(o request, UrlResponseInfo info, String newLocationUrl);

        protected abstract boolean b(o request, UrlResponseInfo info, String newLocationUrl);

        @Override
        public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
            if (!b((o) request, info, newLocationUrl)) {
                a((o) request, info, newLocationUrl);
            }
        }

        @Override
        public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        }

        @Override
        public void onReadCompleted(UrlRequest request, UrlResponseInfo info, java.nio.ByteBuffer buffer) {
        }

        @Override
        public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        }

        @Override
        public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        }

        @Override
        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        }
    }
}
