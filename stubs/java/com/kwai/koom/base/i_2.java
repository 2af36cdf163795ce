// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the monitor's log.
package com.kwai.koom.base;

import android.util.Log;

public class i_2 {

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
