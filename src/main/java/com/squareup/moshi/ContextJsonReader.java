/*
 * Wraps another Moshi JsonReader and forwards every reading and skipping call to it. Decoding
 * therefore sees exactly the wrapped reader's tokens. Alongside the reading, this object holds a
 * trace id and a trp list that callers set from outside. The class itself only stores those two
 * values through its setters.
 */
package com.squareup.moshi;

import java.io.IOException;
import java.util.List;

import okio.BufferedSource;

/**
 * The app's JSON reader for API bodies: reads through the wrapped reader and carries the answer's
 * trace id and its "trp" rules while the body is decoded. It sits in Moshi's package because
 * JsonReader can only be extended there.
 */
public final class ContextJsonReader extends JsonReader {

    /**
     * Every token is read through this reference, so the delegate's position is the only one that
     * advances.
     */
    private final JsonReader delegate;
    private String traceId;
    private List<?> trpList;

    public ContextJsonReader(JsonReader delegate) {
        // JsonReader's copying constructor takes the delegate's scope stack and flags as they are
        // at this moment; later reads move only the delegate.
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * Only stores the id; it does not change what is read.
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTrpList(List<?> trpList) {
        this.trpList = trpList;
    }

    @Override public void beginArray() throws IOException { delegate.beginArray(); }
    @Override public void endArray() throws IOException { delegate.endArray(); }
    @Override public void beginObject() throws IOException { delegate.beginObject(); }
    @Override public void endObject() throws IOException { delegate.endObject(); }
    @Override public boolean hasNext() throws IOException { return delegate.hasNext(); }
    @Override public Token peek() throws IOException { return delegate.peek(); }
    @Override public String nextName() throws IOException { return delegate.nextName(); }
    /**
     * Forwarded like the rest, so a generated adapter's index matching against its options behaves
     * exactly as it would on the delegate.
     */
    @Override public int selectName(Options options) throws IOException { return delegate.selectName(options); }
    @Override public void skipName() throws IOException { delegate.skipName(); }
    @Override public String nextString() throws IOException { return delegate.nextString(); }
    @Override public int selectString(Options options) throws IOException { return delegate.selectString(options); }
    @Override public boolean nextBoolean() throws IOException { return delegate.nextBoolean(); }
    @Override public <T> T nextNull() throws IOException { return delegate.nextNull(); }
    @Override public double nextDouble() throws IOException { return delegate.nextDouble(); }
    @Override public long nextLong() throws IOException { return delegate.nextLong(); }
    @Override public int nextInt() throws IOException { return delegate.nextInt(); }
    @Override public BufferedSource nextSource() throws IOException { return delegate.nextSource(); }
    @Override public void skipValue() throws IOException { delegate.skipValue(); }
    /**
     * The peeked reader comes from the delegate, so it is a plain reader that carries neither the
     * trace id nor the trp list.
     */
    @Override public JsonReader peekJson() { return delegate.peekJson(); }
    @Override public void promoteNameToValue() throws IOException { delegate.promoteNameToValue(); }
    /**
     * Closing the wrapper closes the delegate and, through it, the underlying source.
     */
    @Override public void close() throws IOException { delegate.close(); }
}
