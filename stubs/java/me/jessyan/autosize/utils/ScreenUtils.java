// Stand-in for the screen-size helper of the AndroidAutoSize library (not on Maven Central): getScreenSize() reads the real display size.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Width and height of the whole display in pixels, system bars included.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(size);
        }
        return new int[]{size.x, size.y};
    }
}
