package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the app's TV grids. It lives in this package because the BaseGridView constructor is
 * package-private.
 */
public abstract class TVBaseGridView extends BaseGridView {

    /** The unhandled-key listener under the name the app's grid callers use. */
    public interface OnUnhandledKeyListener extends BaseGridView.OnUnhandledKeyListener {
    }

    public TVBaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
