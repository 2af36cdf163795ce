// Stand-in for the native-library loader (ReLinker style) that is not served: it loads the named
// library through the system loader. The app's own native libraries are built for the device and are
// not on the host JVM that runs it here: a library the system loader can't find is logged and skipped,
// and the native methods that need it fail when they are called.
package nativeload.support.relink;

import android.content.Context;
import android.util.Log;

public final class NativeLibraryLoader {
    private NativeLibraryLoader() {
    }

    public static void loadLibrary(Context context, String library) {
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLibraryLoader", "native library not on this machine: " + library);
        }
    }
}
