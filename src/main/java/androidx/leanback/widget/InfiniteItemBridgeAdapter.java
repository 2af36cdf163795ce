/*
 * Wraps a caller's ObjectAdapter so an ItemBridgeAdapter sees a looping list. The private
 * LoopingObjectAdapter reports Integer.MAX_VALUE items whenever the inner adapter holds two or
 * more, and maps each position back onto the inner list by remainder. It listens to the inner
 * adapter and turns every change, of any range, into a full notifyChanged, because inserting or
 * removing one item moves every looped position. The presenter selector is taken from the inner
 * adapter once, when the wrapper is made.
 */
package androidx.leanback.widget;

/**
 * An ItemBridgeAdapter whose items repeat without end: with more than one item, position p shows
 * item p % size. With zero or one item nothing repeats.
 */
public class InfiniteItemBridgeAdapter extends ItemBridgeAdapter {

    public InfiniteItemBridgeAdapter(ObjectAdapter adapter) {
        // ItemBridgeAdapter binds to the looping wrapper, not to the caller's adapter, so the
        // positions it asks for can run far past the inner size.
        super(new LoopingObjectAdapter(adapter));
    }

    private static final class LoopingObjectAdapter extends ObjectAdapter {
        private final ObjectAdapter mInner;

        LoopingObjectAdapter(ObjectAdapter inner) {
            super(inner.getPresenterSelector());
            mInner = inner;
            // The observer is registered once, in the constructor, and never unregistered in this
            // class.
            inner.registerObserver(new DataObserver() {
                @Override
                public void onChanged() {
                    // Whole-list change: the looped positions cannot be mapped to one range.
                    notifyChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyChanged();
                }
            });
        }

        @Override
        public int size() {
            int size = mInner.size();
            // Example: 3 inner items give Integer.MAX_VALUE positions, while 1 item gives 1 and 0
            // items give 0, so a single item is shown once and never repeats.
            return size > 1 ? Integer.MAX_VALUE : size;
        }

        @Override
        public Object get(int position) {
            // Position 7 with 3 inner items reads inner item 7 % 3 = 1; the inner size is read on
            // every call, so it follows inner changes at once.
            return mInner.get(position % mInner.size());
        }
    }
}
