/*
 * Wraps a request body and reports upload progress. writeTo sends the wrapped body's bytes through
 * a counting sink, which tracks bytes written, the total length and a rough bytes-per-second
 * speed, and calls the listener given to setProgressListener. The listener field is read again at
 * each report, so it may be set or cleared while a write is running.
 */
package com.netease.cloudmusic.network.body;

import java.io.IOException;

import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends DelegatingRequestBody {
    protected ProgressListener progressListener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody) {
        super(requestBody);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgress(long totalWrittenBytes, long totalBytes, long speed);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink;
        // A new counting sink is made for each writeTo, so a repeated write starts counting from
        // zero.
        countingSink = new CountingSink(sink);
        bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // The flush pushes the last buffered bytes through the counting sink, so the final report
        // can fire.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private long totalBytes = 0;
        private long lastBytes;
        private long lastWriteTime;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is fetched lazily from contentLength(). If that returns -1, it is fetched
            // again on every write and the "finished" case never matches.
            if (totalBytes <= 0) {
                totalBytes = contentLength();
            }
            bytesWritten += byteCount;
            long currentTime = System.currentTimeMillis();
            // report at most every 50 ms, and always when finished
            if (currentTime - lastWriteTime >= 50 || bytesWritten == totalBytes) {
                // Elapsed time is in whole seconds and is raised to at least 1 so the division
                // cannot be by zero. For example, 300 ms gives 0, raised to 1, so speed is just
                // the bytes since the last report. On the first report lastWriteTime is 0, so the
                // divisor is huge and speed comes out near 0.
                long timeSubtraction = (currentTime - lastWriteTime) / 1000;
                if (timeSubtraction == 0) timeSubtraction++;
                long speed = (bytesWritten - lastBytes) / timeSubtraction;
                ProgressListener listener = progressListener;
                if (null != listener) {
                    listener.onProgress(bytesWritten, totalBytes, speed);
                }
                lastWriteTime = System.currentTimeMillis();
                lastBytes = (bytesWritten);
            }
        }
    }
}
