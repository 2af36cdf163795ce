// Stand-in for Tinker (hot-patch library, not served): a patch brings no native libraries here.
package com.tencent.tinker.lib.library;

import android.content.Context;

public class TinkerLoadLibrary {
    public static boolean installNavitveLibraryABI(Context context, String abi) {
        return false;
    }
}
