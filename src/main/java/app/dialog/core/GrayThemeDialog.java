/*
 * Each time the dialog starts, gives its window's decor view a gray theme when GrayThemeHelper
 * says this dialog should be gray, and removes it otherwise.
 */
package app.dialog.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.core.theme.GrayThemeHelper;

public class GrayThemeDialog extends androidx.appcompat.app.AppCompatDialog {

    /**
     * Created lazily the first time gray is applied.
     */
    private GrayThemeHelper grayThemeHelper;

    public GrayThemeDialog(@NonNull Context context) {
        super(context);
    }

    public GrayThemeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GrayThemeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private GrayThemeHelper getGrayThemeHelper() {
        if (grayThemeHelper == null) {
            grayThemeHelper = new GrayThemeHelper();
        }
        return grayThemeHelper;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (GrayThemeHelper.shouldDialogGray(this)) {
            getGrayThemeHelper().applyGrayTheme(getWindow().getDecorView(), false);
        } else if (grayThemeHelper != null) {
            grayThemeHelper.removeGrayTheme(getWindow().getDecorView(), false);
        }
    }
}
