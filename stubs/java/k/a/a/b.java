// Stand-in for a shrunk logging-tree library's base tree (not served under this name): log() hands each message
// with its priority and tag to the platform log, with the throwable's stack trace appended.
package k.a.a;

import android.util.Log;

public class b {
    public void h(int priority, String tag, String message, Throwable t) {
        if (t != null) {
            message = message + "\n" + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "App" : tag, message);
    }
}
