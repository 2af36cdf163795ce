// Stand-in for the partner HTTP library's request (not served): method, URL with its query, headers, body and response signer.
package com.ju.lib.datacommunication.network.http.core;

import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;

public final class HiRequest {

    public enum Method { GET, POST, HEAD, PUT, DELETE, PATCH }

    public abstract static class Body {
        public abstract long contentLength() throws IOException;

        public abstract String contentType();

        public abstract void writeTo(OutputStream os) throws IOException;
    }

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long id = NEXT_ID.incrementAndGet();
    private final String url;
    private final Method method;
    private final HiHttpHeaders headers;
    private final Body body;
    private final ISignature signature;

    private HiRequest(Builder b) {
        url = withQueries(b.url, b.params);
        method = b.method;
        headers = b.headers;
        body = b.body;
        signature = b.signature;
    }

    private static String withQueries(String url, Map<String, String> queries) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null || queries.isEmpty()) {
            return url;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, String> e : queries.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public HiHttpHeaders getHeaders() {
        return headers;
    }

    public Body getBody() {
        return body;
    }

    public ISignature getSignature() {
        return signature;
    }

    /** Nothing sets per-request retries, so a request is sent once. */
    public int getRetryTimes() {
        return 0;
    }

    public static Body createBody(final String contentType, final byte[] data) {
        return new Body() {
            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public void writeTo(OutputStream os) throws IOException {
                os.write(data);
            }
        };
    }

    public static Body createStringBody(String contentType, String text) {
        return createBody(contentType, (text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
    }

    public static Body createFileBody(final String contentType, final File file) {
        return new Body() {
            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public void writeTo(OutputStream os) throws IOException {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        };
    }

    public static final class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private Method method = Method.GET;
        private HiHttpHeaders headers = new HiHttpHeaders();
        private Body body;
        private ISignature signature;

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        /** Query parameters put on the URL when the request is built. */
        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrlWithQueries(String url, Map<String, String> queries) {
            this.url = url;
            params.putAll(queries);
            return this;
        }

        public Builder setSignature(ISignature signature) {
            this.signature = signature;
            return this;
        }

        private Builder method(Method m, Body b) {
            method = m;
            body = b;
            return this;
        }

        public Builder get() {
            return method(Method.GET, null);
        }

        public Builder head() {
            return method(Method.HEAD, null);
        }

        public Builder post(Body b) {
            return method(Method.POST, b);
        }

        public Builder put(Body b) {
            return method(Method.PUT, b);
        }

        public Builder delete(Body b) {
            return method(Method.DELETE, b);
        }

        public Builder patch(Body b) {
            return method(Method.PATCH, b);
        }

        public HiRequest build() {
            HiRequest request = new HiRequest(this);
            // The builder is reused by its request builder: later headers go to a new list.
            HiHttpHeaders copy = new HiHttpHeaders();
            for (int i = 0; i < headers.size(); i++) {
                copy.add(headers.name(i), headers.value(i));
            }
            headers = copy;
            return request;
        }
    }
}
