/*
 * Adapts an InputStream into an OkHttp request body with a media type the caller picks. writeTo
 * copies the whole source into the sink and then closes it, so the stream is used up after one
 * write.
 */
package com.netease.cloudmusic.network.body;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that transmits the content of an {@link InputStream}, or of
 * {@code file} when one is set. The source is closed after writing.
 */

public class InputStreamBody extends RequestBody {
    private MediaType mediaType;

    private File file;
    private InputStream stream;

    public InputStreamBody(InputStream stream, MediaType mediaType) {
        this.stream = stream;
        this.mediaType = mediaType;
    }

    /**
     * Takes the type first, like RequestBody.create, and calls the constructor with the two
     * arguments swapped.
     */
    public static RequestBody create(final MediaType contentType, final InputStream inputStream) {
        return new InputStreamBody(inputStream, contentType);
    }


    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            if (file != null)
                source = Okio.buffer(Okio.source(file));
            else
                source = Okio.source(stream);
            // contentLength is not overridden, so OkHttp's default of -1 applies and the length is
            // unknown up front; writeAll reads the source until it runs out.
            sink.writeAll(source);
        } finally {
            // source is null only if opening it threw, and then there is nothing to close.
            if (source != null) {
                Util.closeQuietly(source);
            }
        }
    }
}
