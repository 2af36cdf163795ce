// Stand-in for the image kit's sized image type (not served): an image that knows its size in memory.
package imagekit.core.pipeline.image.closeable.sized;

public interface SizedCloseableImage {
    int getSizeInBytes();
}
