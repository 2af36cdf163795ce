// Stand-in for Tinker (hot-patch library, not served): installing records the reporters; a received patch
// cannot be applied on this host and is reported as a failed patch.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerInstaller {
    private static PatchListener sListener;

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
                                 PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor) {
        sListener = listener;
        return null;
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        int code = sListener == null ? -1 : sListener.onPatchReceived(patchLocation);
        TinkerLog.w("Tinker.TinkerInstaller", "patch %s not applied on this host (check %d)", patchLocation, code);
    }
}
