// Stand-in for the debug hint overlay library (not served): show() and log() write the hint text to the log.
package hint.overlay;

import android.util.Log;

public final class HintManager {

    private HintManager() {
    }

    public static void show(String text) {
        Log.w("HintManager", String.valueOf(text));
    }

    public static void log(String text) {
        Log.d("HintManager", String.valueOf(text));
    }
}
