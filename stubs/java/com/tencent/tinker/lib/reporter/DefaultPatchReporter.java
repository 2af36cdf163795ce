// Stand-in for Tinker (hot-patch library, not served).
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter implements PatchReporter {
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}
