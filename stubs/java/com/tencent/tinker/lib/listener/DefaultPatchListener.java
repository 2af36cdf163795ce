// Stand-in for Tinker (hot-patch library, not served): checks that a received patch file exists.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import java.io.File;

public class DefaultPatchListener implements PatchListener {
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        return path != null && new File(path).isFile() ? 0 : -2;
    }
}
