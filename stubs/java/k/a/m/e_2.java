// Stand-in for the skin library's image view (no registry serves the skin library): an image view whose applySkin() sets its background resource again.
package k.a.m;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class e_2 extends AppCompatImageView {
    private final a_2 backgroundHelper = new a_2(this);

    public e_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundHelper.c(attrs, 0);
    }

    public void applySkin() {
        backgroundHelper.b();
    }
}
