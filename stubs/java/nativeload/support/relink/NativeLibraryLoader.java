// Stand-in for the native-library loader (ReLinker style) that is not served: it loads the named
// library through the system loader; a library the machine does not have fails as it would there.
package nativeload.support.relink;

import android.content.Context;

public final class NativeLibraryLoader {
    private NativeLibraryLoader() {
    }

    public static void loadLibrary(Context context, String library) {
        System.loadLibrary(library);
    }
}
