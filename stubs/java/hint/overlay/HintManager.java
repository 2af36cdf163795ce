// Stand-in for the debug hint overlay library (not served): show() writes the hint text to the log.
package hint.overlay;

import android.util.Log;

public final class HintManager {

    private HintManager() {
    }

    public static void show(String text) {
        Log.w("HintManager", String.valueOf(text));
    }
}
