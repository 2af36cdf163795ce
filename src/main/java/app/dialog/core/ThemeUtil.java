package app.dialog.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Dialog defaults that follow the device: a close button to tap is shown only where there is a
 * touch screen.
 */
public final class ThemeUtil {
    private ThemeUtil() {
    }

    public static boolean shouldShowCloseButton(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
}
