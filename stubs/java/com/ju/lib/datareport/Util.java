// Stand-in for the partner TV data-report library's stream helper (not served).
package com.ju.lib.datareport;

import java.io.Closeable;
import java.io.IOException;

class Util {
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
