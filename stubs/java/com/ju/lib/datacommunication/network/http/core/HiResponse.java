// Stand-in for the partner HTTP library's response (not served): code, message, headers, body, its request and trace.
package com.ju.lib.datacommunication.network.http.core;

import java.io.InputStream;

public final class HiResponse {

    /** Where a request went: the final URL and the address it connected to. */
    public static final class Trace {
        public final String url;
        public final String remoteAddress;

        public Trace(String url, String remoteAddress) {
            this.url = url;
            this.remoteAddress = remoteAddress;
        }

        @Override
        public String toString() {
            return url + " @ " + remoteAddress;
        }
    }

    public abstract static class Body {
        public abstract InputStream byteStream();

        public InputStream getInputStream() {
            return byteStream();
        }

        public abstract String string() throws HttpException;
    }

    private final HiRequest request;
    private final int code;
    private final String message;
    private final HiHttpHeaders headers;
    private final Body body;
    private final Trace trace;

    private HiResponse(Builder b) {
        request = b.request;
        code = b.code;
        message = b.message;
        headers = b.headers;
        body = b.body;
        trace = b.trace;
    }

    public HiRequest getRequest() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public HiHttpHeaders getHeaders() {
        return headers;
    }

    public Body getBody() {
        return body;
    }

    public Body body() {
        return body;
    }

    public Trace getTrace() {
        return trace;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public static final class Builder {
        private HiRequest request;
        private int code;
        private String message;
        private final HiHttpHeaders headers = new HiHttpHeaders();
        private Body body;
        private Trace trace;

        public Builder request(HiRequest r) {
            request = r;
            return this;
        }

        public Builder code(int c) {
            code = c;
            return this;
        }

        public Builder message(String m) {
            message = m;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder body(Body b) {
            body = b;
            return this;
        }

        public Builder trace(Trace t) {
            trace = t;
            return this;
        }

        public HiResponse build() {
            return new HiResponse(this);
        }
    }
}
