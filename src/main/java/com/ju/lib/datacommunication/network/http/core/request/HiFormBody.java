/*
 * Builds an application/x-www-form-urlencoded request body from a map of parameters. The Builder
 * URL-encodes each name and value once as it is added, and the built body keeps its own copy of
 * those encoded pairs. contentLength and writeTo walk the same list in the same order, so the
 * reported length matches the bytes written as long as the two agree on encoding.
 */
package com.ju.lib.datacommunication.network.http.core.request;

import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HiFormBody extends HiRequest.Body {
    private final List<UrlEncodeNameValuePair> pairs;
    private final String contentType;

    /**
     * Adds, for each pair, the UTF-8 byte length of the encoded name, one byte for '=', and the
     * encoded value, plus one '&' before every pair after the first; for a=1 and b=x y the body is
     * a=1&b=x+y, so 3 + 1 + 5 = 9.
     */
    @Override
    public long contentLength() throws IOException {
        long size = 0;
        for (int idx = 0, s = pairs.size(); idx < s; idx++) {
            if (idx > 0) {
                size += 1;
            }
            size += pairs.get(idx).getEncodedName().getBytes(Charset.forName("UTF-8")).length + 1 + pairs.get(idx).getEncodedValue().getBytes(Charset.forName("UTF-8")).length;
        }
        // With no pairs the size stays 0, and -1 is returned to mean unknown length rather than an
        // empty body.
        return size > 0 ? size : -1;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        // Writes pairs in insertion order, joined by '&' with no trailing separator, matching the
        // count computed in contentLength.
        for (int idx = 0, s = pairs.size(); idx < s; idx++) {
            if (idx > 0) {
                os.write('&');
            }
            UrlEncodeNameValuePair pair = pairs.get(idx);
            os.write(pair.getEncodedName().getBytes(Charset.forName("UTF-8")));
            os.write('=');
            os.write(pair.getEncodedValue().getBytes(Charset.forName("UTF-8")));
        }
    }


    private static class UrlEncodeNameValuePair {
        final String encodedName;
        final String encodedValue;

        /**
         * Encodes with the platform's default charset; a null value is sent as an empty string, so
         * the pair still appears as name= with nothing after it.
         */
        UrlEncodeNameValuePair(String name, String value) {
            try {
                encodedName = URLEncoder.encode(name, Charset.defaultCharset().name());
                encodedValue = URLEncoder.encode(value == null?"":value, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("name  = " + name + ", value = " + value);
            }
        }

        String getEncodedName() {
            return encodedName;
        }

        String getEncodedValue() {
            return encodedValue;
        }
    }

    private HiFormBody(Builder builder) {
        // Copies the builder's list so pairs added to the builder after build do not change this
        // body.
        pairs = new ArrayList<>(builder.pairs);
        contentType = builder.contentType;
    }

    public static final class Builder {
        private static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";

        private final List<UrlEncodeNameValuePair> pairs = new ArrayList<>();
        private String contentType = DEFAULT_CONTENT_TYPE;

        /**
         * Pairs follow the map's iteration order, and calling addAll again appends rather than
         * replacing earlier pairs.
         */
        public Builder addAll(Map<String, String> params) {
            for (Map.Entry<String, String> kv : params.entrySet()) {
                pairs.add(new UrlEncodeNameValuePair(kv.getKey(), kv.getValue()));
            }
            return this;
        }

        public HiFormBody build() {
            return new HiFormBody(this);
        }
    }
}
