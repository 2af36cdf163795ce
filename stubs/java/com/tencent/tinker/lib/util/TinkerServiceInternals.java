// Stand-in for Tinker (hot-patch library, not served): no patch process runs on this host.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
