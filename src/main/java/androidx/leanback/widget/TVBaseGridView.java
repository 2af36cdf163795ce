package androidx.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the app's TV grids. It lives in this package because the BaseGridView constructor is
 * package-private.
 */
public abstract class TVBaseGridView extends BaseGridView {

    public TVBaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
