// Stand-in for the skin library's background helper (no registry serves the skin library): keeps the view's background resource and sets it again when the skin is applied.
package k.a.m;

import android.util.AttributeSet;
import android.view.View;

public class a_2 {
    private final View view;
    private int backgroundResId;

    public a_2(View view) {
        this.view = view;
    }

    /** Reads the background resource the view was inflated with. */
    public void c(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        }
    }

    /** Applies the skin: with only the app's own skin, the background resource is set again. */
    public void b() {
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
    }
}
