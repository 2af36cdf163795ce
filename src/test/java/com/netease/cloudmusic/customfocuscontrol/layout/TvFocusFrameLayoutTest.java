/*
 * Builds small view trees in one activity and calls `TvFocusFrameLayout.findNextFocus` directly,
 * passing the view the system would pick, the focused view and a direction, then checks what the
 * layout returns instead. The first test covers the neighbour configured by id for a direction.
 * The second covers the layout that focus enters: its recorded last view when recording is on,
 * else the child with its default focus id.
 */
package com.netease.cloudmusic.customfocuscontrol.layout;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Focus leaving a focus layout goes to its configured neighbour; focus entering one goes back to its last child. */
@RunWith(RobolectricTestRunner.class)
public class TvFocusFrameLayoutTest {
  /**
   * JUnit makes a new instance per test, so each test gets a fresh activity and content view.
   */
  private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * Ids are small ints so `setSearchFocusRight(3)` and `setDefFocusId(3)` match these buttons by
   * id.
   */
  private static Button button(Context context, int id) {
    Button b = new Button(context);
    b.setId(id);
    b.setFocusable(true);
    return b;
  }

  @Test
  public void leavingGoesToTheConfiguredViewElseTheSystemChoice() {
    LinearLayout root = new LinearLayout(context);
    TvFocusFrameLayout left = new TvFocusFrameLayout(context);
    Button inside = button(context, 1);
    Button system = button(context, 2);
    Button target = button(context, 3);
    left.addView(inside);
    root.addView(left);
    root.addView(system);
    root.addView(target);
    context.setContentView(root);

    left.setSearchFocusRight(3);
    // With a right neighbour of id 3, the system's pick is replaced by `target`.
    assertSame(target, left.findNextFocus(system, inside, View.FOCUS_RIGHT));
    // no neighbour set for a direction: the system's choice stands
    assertSame(system, left.findNextFocus(system, inside, View.FOCUS_DOWN));
    // a move that stays inside is not redirected
    Button sibling = button(context, 4);
    left.addView(sibling);
    // `sibling` is inside `left`, so the move is not redirected even though a right neighbour is
    // set.
    assertSame(sibling, left.findNextFocus(sibling, inside, View.FOCUS_RIGHT));
  }

  @Test
  public void enteringARecordingLayoutReturnsToItsLastChild() {
    LinearLayout root = new LinearLayout(context);
    Button outside = button(context, 1);
    TvFocusFrameLayout from = new TvFocusFrameLayout(context);
    from.addView(outside);
    LinearLayout list = new LinearLayout(context);
    TvFocusFrameLayout to = new TvFocusFrameLayout(context);
    Button first = button(context, 2);
    Button last = button(context, 3);
    list.addView(first);
    list.addView(last);
    to.addView(list);
    root.addView(from);
    root.addView(to);
    context.setContentView(root);
    to.setRecordFocusEnabled(true);
    to.setLastFocusView(list);

    // `first` lies inside `to`; with recording on, the returned view is the recorded `list`, not
    // the button the system picked.
    assertSame(list, from.findNextFocus(first, outside, View.FOCUS_RIGHT));
    to.setRecordFocusEnabled(false);
    to.setDefFocusId(3);
    // With recording off, default id 3 resolves to `last` instead of the system's `first`.
    assertSame(last, from.findNextFocus(first, outside, View.FOCUS_RIGHT));
  }
}
