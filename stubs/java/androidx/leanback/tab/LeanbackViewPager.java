// Stand-in for androidx.leanback.tab.LeanbackViewPager (leanback-tab is not served): a ViewPager.
package androidx.leanback.tab;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

public class LeanbackViewPager extends ViewPager {
    public LeanbackViewPager(Context context) {
        super(context);
    }

    public LeanbackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
