/*
 * Checks InfiniteItemBridgeAdapter's item count and position mapping over an ArrayObjectAdapter
 * whose presenter records each item it binds. One page gives a count of one, three pages give
 * Integer.MAX_VALUE, and binding positions 4 and then 3 shows pages b and a.
 */
package androidx.leanback.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner's pages repeat: position p shows page p % size, and a single page does not repeat. */
@RunWith(RobolectricTestRunner.class)
public class InfiniteItemBridgeAdapterTest {
  @Test
  public void positionsWrapAroundThePages() {
    List<Object> bound = new ArrayList<>();
    ArrayObjectAdapter pages = new ArrayObjectAdapter(new Presenter() {
      @Override public ViewHolder onCreateViewHolder(ViewGroup parent) { return new ViewHolder(new View(parent.getContext())); }
      @Override public void onBindViewHolder(ViewHolder viewHolder, Object item) { bound.add(item); }
      @Override public void onUnbindViewHolder(ViewHolder viewHolder) { }
    });
    InfiniteItemBridgeAdapter adapter = new InfiniteItemBridgeAdapter(pages);
    pages.add("a");
    // Pages are added after the adapter is built, and the count still follows them.
    assertEquals(1, adapter.getItemCount());
    pages.add("b");
    pages.add("c");
    assertEquals(Integer.MAX_VALUE, adapter.getItemCount());

    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(4));
    // 4 % 3 is 1, which is "b"; 3 % 3 is 0, which is "a", matching the expected order.
    adapter.onBindViewHolder(holder, 4);
    adapter.onBindViewHolder(holder, 3);
    assertEquals(List.of("b", "a"), bound);
  }
}
