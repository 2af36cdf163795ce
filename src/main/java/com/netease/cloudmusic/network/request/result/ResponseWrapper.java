/*
 * Pairs an OkHttp Response with the BaseRequest that produced it, exposing status, header lookups
 * and body parsing. Parsing uses the request's own ResponseConverter when it has one, and
 * otherwise the shared BodyConverter. Many accessors are thin aliases that read the same response,
 * such as code, getCode and getStatusCode. Methods that read status or headers assume a non-null
 * response; only close checks for null.
 */
package com.netease.cloudmusic.network.request.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.network.convert.BodyConverter;
import com.netease.cloudmusic.network.convert.ResponseConverter;
import com.netease.cloudmusic.network.exception.ConverterException;
import com.netease.cloudmusic.network.request.BaseRequest;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.StatusLine;

public final class ResponseWrapper<T> {
    private final Response response;
    private final ResponseConverter<T> converter;
    private final BaseRequest request;

    private ResponseWrapper(Response response, BaseRequest request) {
        this.response = response;
        this.request = request;

        // Casting through the wildcard lets the untyped singleton stand in as a
        // ResponseConverter<T>. A mismatched T fails only later, as a ClassCastException where the
        // parsed value is used.
        @SuppressWarnings("unchecked") final ResponseConverter<T> defaultConverter =
                (ResponseConverter<T>) (ResponseConverter<?>) BodyConverter.getInstance();
        // request must be non-null, since getConverter() is called on it directly.
        converter = request.getConverter() != null ? request.getConverter() : defaultConverter;
    }

    /**
     * Returns the raw type, so callers assign it to a typed variable through an unchecked
     * conversion.
     */
    public static ResponseWrapper wrap(Response response, BaseRequest request) {
        return new ResponseWrapper<>(response, request);
    }

    public ResponseBody body() {
        return response.body();
    }

    public T parseBody() throws ConverterException, IOException {
        // Runs the converter on every call; nothing is cached, so getBody and parseBody each
        // convert again.
        return converter.convert(request, response);
    }

    public void close() {
        // If possible, close the raw response so that the connection has
        // a change to be reclaimed for reuse.
        try {
            // Any Throwable from closing is swallowed, so close never throws.
            if (response != null) {
                response.close();
            }
        } catch (Throwable t) {
        }
    }

    public int getStatusCode() {
        return response.code();
    }

    public boolean hasHeader(String key) {
        String value = response.header(key);
        // A header that is present but empty counts as absent; for example, "X-TraceId:" with no
        // value gives false.
        return !TextUtils.isEmpty(value);
    }

    public long getContentLength() {
        String lengthHeader = getContentLengthHeader();
        try {
            // A missing header makes parseLong(null) throw NumberFormatException as well. Absent,
            // non-numeric or overflowing values therefore return 0 after the stack trace is
            // printed, while "1024" returns 1024.
            return Long.parseLong(lengthHeader);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getContentLengthHeader() {
        return response.header("Content-Length");
    }

    public String getContentRange() {
        return response.header("Content-Range");
    }

    public String getContentType() {
        return response.header("Content-Type");
    }

    public String getBthShdHeader() {
        return response.header("X-Bth-Shd");
    }

    public BaseRequest getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public String getTraceId() {
        return response.header("X-TraceId");
    }

    public Headers getHeaders() {
        return response.headers();
    }

    public String getMessage() {
        return response.message();
    }

    public Response rawResponse() {
        return response;
    }

    /** The parsed body; same as parseBody. */
    public T getBody() throws ConverterException, IOException {
        return parseBody();
    }

    /** The HTTP status code; same as getStatusCode. */
    public int code() {
        return getStatusCode();
    }

    public int getCode() {
        return getStatusCode();
    }

    public String contentRange() {
        return getContentRange();
    }

    public String contentType() {
        return response.header("Content-Type");
    }

    public Headers headers() {
        return getHeaders();
    }

    /** The response's status line, e.g. "HTTP/1.1 206 Partial Content". */
    public String statusLine() {
        // Protocol names are uppercased; for example, an HTTP/2 response with an empty message
        // gives "H2 200 ".
        return response.protocol().toString().toUpperCase(java.util.Locale.US) + " " + response.code() + " " + response.message();
    }

    public StatusLine getStatusLine() {
        return StatusLine.get(response);
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("header:\n");
        builder.append(response.headers().toString()).append("\n");
        builder.append(response.toString());
        return builder.toString();
    }
}
