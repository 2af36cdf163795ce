// Stand-in for a shrunk logging-tree library's static facade (not served under this name): a() logs at debug
// level and e() at error level, through the platform log.
package k.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "App";

    public static void a(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
