/*
 * Lets a Fresco image request also save the image's encoded bytes to a file. attach puts a
 * listener on the builder. When the request succeeds, the listener asks the supplier for a target
 * file, fetches the encoded image again through the pipeline, and copies the pooled bytes into
 * that file.
 */
package shared.data.store.image.download;

import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.ForwardingRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Names the file that a downloaded image is also saved to.
 */
public interface DownloadFileSupplier {

    File getDownloadFile(Uri uri);

    /**
     * Once the request built by builder succeeds, its encoded bytes are written to the file the
     * supplier names for the request's uri. A listener already on the builder still gets every call.
     */
    static void attach(ImageRequestBuilder builder, final DownloadFileSupplier supplier) {
        RequestListener saver = new BaseRequestListener() {
            @Override
            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                // A null file means this uri is not to be saved, so no encoded fetch is started at
                // all.
                final File target = supplier.getDownloadFile(request.getSourceUri());
                if (target == null) {
                    return;
                }
                // CallerThreadExecutor runs the subscriber on whichever thread delivers the
                // result, so the file copy happens on that thread.
                Fresco.getImagePipeline().fetchEncodedImage(request, null).subscribe(
                        new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                            @Override
                            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                                // With no result there is nothing to copy, and no file is created.
                                if (ref == null) {
                                    return;
                                }
                                // Both streams close before finally runs, so the pooled buffer is
                                // released only after its bytes have been read.
                                try (InputStream in = new PooledByteBufferInputStream(ref.get());
                                     OutputStream out = new FileOutputStream(target)) {
                                    byte[] buffer = new byte[8192];
                                    int n;
                                    // The copy moves 8192 bytes at a time, so a 20000-byte image
                                    // takes writes of 8192, 8192 and 3616 bytes; read returns -1
                                    // at the end.
                                    while ((n = in.read(buffer)) > 0) {
                                        out.write(buffer, 0, n);
                                    }
                                } catch (IOException e) {
                                    // Removes the partly written file so a failed copy leaves no
                                    // truncated image behind.
                                    target.delete();
                                } finally {
                                    CloseableReference.closeSafely(ref);
                                }
                            }

                            @Override
                            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                            }
                        }, CallerThreadExecutor.getInstance());
            }
        };
        RequestListener current = builder.getRequestListener();
        // ForwardingRequestListener sends each call to both listeners. Setting saver alone would
        // drop a listener already on the builder.
        builder.setRequestListener(current == null ? saver : new ForwardingRequestListener(current, saver));
    }
}
