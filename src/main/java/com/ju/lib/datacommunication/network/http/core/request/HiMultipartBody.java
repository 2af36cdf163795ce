/*
 * Builds a request body from several parts, written either as a MIME multipart stream with
 * boundary lines and per-part headers or, for application/octet-stream, as the parts' bytes back
 * to back. The two private writers serve both writing and measuring: in counting mode they send
 * framing bytes into a throwaway buffer and add each part's declared length instead of writing it.
 * contentLength runs counting mode once and caches the result, and writeTo runs the same writer in
 * real mode, so the framing in both stays in step. The Builder collects parts, picks a boundary
 * and checks the media type before building.
 */
package com.ju.lib.datacommunication.network.http.core.request;

import com.ju.lib.datacommunication.network.http.core.HiHttpHeaders;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HiMultipartBody extends HiRequest.Body {

    private static final byte[] colonSpace = {':', ' '};
    private static final byte[] crlf = {'\r', '\n'};
    private static final byte[] dashDash = {'-', '-'};

    private final String boundary;
    private final String mediaType;
    private final List<Part> parts;

    /**
     * -1 means not yet measured; because an unknown length is also -1, a body whose size cannot be
     * measured is measured again on every call.
     */
    private long cachedLength = -1;

    /**
     * In counting mode the passed stream is ignored and the return value is the full size; in
     * writing mode the return value is 0 and carries no meaning.
     */
    private long writeMultipart(OutputStream output, boolean countBytes) throws IOException {
        long byteCount = 0L;
        ByteArrayOutputStream buffer = null;
        if (countBytes) {
            output = buffer = new ByteArrayOutputStream();
        }
        for (int i = 0, s = parts.size(); i < s; i++) {
            Part part = parts.get(i);
            HiHttpHeaders headers = part.headers;
            HiRequest.Body body = part.body;

            output.write(dashDash);
            output.write(boundary.getBytes("UTF-8"));
            output.write(crlf);

            // Each part is framed as --boundary CRLF, its own headers, generated Content-Type and
            // Content-Length lines, a blank line, the body, then CRLF.
            if (headers != null) {
                for (int j = 0, headerCount = headers.size(); j < headerCount; j++) {
                    output.write(headers.name(j).getBytes("UTF-8"));
                    output.write(colonSpace);
                    output.write(headers.value(j).getBytes("UTF-8"));
                    output.write(crlf);
                }
            }

            String contentType = body.contentType();
            if (contentType != null) {
                output.write(("Content-Type: " + contentType).getBytes("UTF-8"));
                output.write(crlf);
            }

            long contentLength = body.contentLength();
            if (contentLength != -1) {
                output.write(("Content-Length: " + contentLength).getBytes("UTF-8"));
                output.write(crlf);
            } else if (countBytes) {
                // We can't measure the body's size without the sizes of its components.
                return -1L;
            }

            output.write(crlf);

            // For one part with no headers, type text/plain, length 5 and boundary b, the buffer
            // holds 5 + 26 + 19 + 2 + 2 + 7 = 61 framing bytes, and adding the body's 5 gives 66.
            if (countBytes) {
                byteCount += contentLength;
            } else {
                body.writeTo(output);
            }

            output.write(crlf);
        }

        // The closing delimiter is the boundary with dashes on both sides, written once after all
        // parts.
        output.write(dashDash);
        output.write(boundary.getBytes("UTF-8"));
        output.write(dashDash);
        output.write(crlf);

        if (countBytes) {
            byteCount += buffer.size();
        }

        return byteCount;
    }

    /**
     * Writes each part's body with no boundaries or headers, so part headers are ignored in this
     * mode; in counting mode nothing goes into the buffer, so its size adds 0.
     */
    private long writeOctetStream(OutputStream output, boolean countBytes) throws IOException {
        long byteCount = 0L;
        ByteArrayOutputStream buffer = null;
        if (countBytes) {
            output = buffer = new ByteArrayOutputStream();
        }
        for (int i = 0, s = parts.size(); i < s; i++) {
            Part part = parts.get(i);
            HiRequest.Body body = part.body;
            long contentLength = body.contentLength();
            // A single part with unknown length makes the whole length unknown, because the sum
            // cannot be completed.
            if (contentLength == -1 && countBytes) {
                return -1L;
            }
            if (countBytes) {
                byteCount += contentLength;
            } else {
                body.writeTo(output);
            }
        }

        if (countBytes) {
            byteCount += buffer.size();
        }
        return byteCount;
    }

    @Override
    public long contentLength() throws IOException {
        long result = cachedLength;
        if (result != -1L) return result;

        // The mode is chosen from the stored media type, which equals the plain string only for
        // octet-stream; every multipart type has the boundary parameter appended.
        if ("application/octet-stream".equals(mediaType)) {
            result = writeOctetStream(null, true);
        } else {
            result = writeMultipart(null, true);
        }
        cachedLength = result;
        return result;
    }

    @Override
    public String contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        if ("application/octet-stream".equals(mediaType)) {
            writeOctetStream(sink, false);
        } else {
            writeMultipart(sink, false);
        }

    }


    private HiMultipartBody(String boundary, String mediaType, List<Part> parts) {
        this.boundary = boundary;
        // For multipart types the boundary is appended to the media type, for example
        // multipart/mixed; boundary=b, so the Content-Type header tells the receiver how to split
        // the parts.
        if ("application/octet-stream".equals(mediaType)) {
            this.mediaType = mediaType;
        } else {
            this.mediaType = mediaType + "; boundary=" + boundary;
        }
        this.parts = new ArrayList<Part>(parts);
    }


    public static final class Part {
        final HiHttpHeaders headers;
        final HiRequest.Body body;

        private Part(HiHttpHeaders headers, HiRequest.Body body) {
            this.headers = headers;
            this.body = body;
        }

        public static Part create(HiHttpHeaders headers, HiRequest.Body body) {
            if (body == null) {
                throw new NullPointerException("body == null");
            }
            // Content-Type and Content-Length are rejected here because writeMultipart writes both
            // from the body itself, and allowing them would produce duplicate headers.
            if (headers != null && headers.get("Content-Type") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Type");
            }
            if (headers != null && headers.get("Content-Length") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Length");
            }
            return new Part(headers, body);
        }

        public static Part createBodyOnly(HiRequest.Body body) {
            return create(null, body);
        }
    }

    public static final class Builder {

        private final String boundary;
        private String mediaType = "multipart/mixed";
        private final List<Part> parts = new ArrayList<Part>();

        public Builder() {
            // A random UUID string serves as the default boundary.
            this(UUID.randomUUID().toString());
        }

        public Builder(String boundary) {
            this.boundary = boundary;
        }

        public Builder addBody(HiRequest.Body body) {
            return addPart(Part.createBodyOnly(body));
        }

        public Builder addPart(Part part) {
            if (part == null) {
                throw new NullPointerException("part == null");
            }
            parts.add(part);
            return this;
        }

        public HiMultipartBody build() {
            // Building with no parts fails, so a body always has at least one part to write.
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            return new HiMultipartBody(boundary, mediaType, parts);
        }

        public Builder setMediaType(String type) {
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            // Only types beginning with multipart or exactly application/octet-stream are
            // accepted; anything else throws and leaves the previous media type in place.
            if (!type.startsWith("multipart") && !type.equals("application/octet-stream")) {
                throw new IllegalArgumentException("multipart != " + type + "or not oct");
            } else {
                mediaType = type;
                return this;
            }
        }
    }

}
