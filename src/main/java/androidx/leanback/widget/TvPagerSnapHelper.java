package androidx.leanback.widget;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Snaps a TV grid one page (one item) at a time after a fling.
 */
public class TvPagerSnapHelper extends PagerSnapHelper {
}
