package app.dialog.core.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows a window or a view in grey by drawing it through a layer with zero saturation. Activities
 * whose window is grey are remembered, so the dialogs they open turn grey too.
 */
public class GrayThemeHelper {

    private static final Set<Context> sGrayContexts = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    /**
     * @param software draw the grey layer in software instead of on the GPU
     */
    public void applyGrayTheme(View view, boolean software) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(software ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, paint);
    }

    public void removeGrayTheme(View view, boolean software) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public void applyGrayTheme(Window window) {
        sGrayContexts.add(window.getContext());
        applyGrayTheme(window.getDecorView(), false);
    }

    public void removeGrayTheme(Window window) {
        sGrayContexts.remove(window.getContext());
        removeGrayTheme(window.getDecorView(), false);
    }

    /** True when the activity the dialog belongs to is shown in grey. */
    public static boolean shouldDialogGray(Dialog dialog) {
        Context context = dialog.getContext();
        for (int i = 0; i < 20 && context != null; i++) {
            if (sGrayContexts.contains(context)) {
                return true;
            }
            if (context instanceof Activity || !(context instanceof ContextWrapper)) {
                return false;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
