// Stand-in for Tinker (hot-patch library, not served): patching is switched by a preference; the app's
// patch id is the manifest's TINKER_ID meta-data. No patch is ever on disk, so cleaning has nothing to do.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ShareTinkerInternals {
    private static final String PREFS = "tinker_share_config";

    public static boolean isTinkerEnableWithSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("tinker_enable", true);
    }

    public static void setTinkerDisableWithSharedPreferences(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("tinker_enable", false).commit();
    }

    public static String getManifestTinkerID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("TINKER_ID");
            return id == null ? null : String.valueOf(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static void cleanPatch(Context context) {
    }
}
