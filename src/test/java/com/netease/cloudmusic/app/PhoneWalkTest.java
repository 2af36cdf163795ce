package com.netease.cloudmusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/**
 * The start on a phone held upright (360 x 740 dp), by touch: the privacy dialog's Agree, the home page with the login
 * dialog a signed-out user gets, a playlist card's page, each home tab, the search screen and the daily sign-in page. On each screen, every
 * control shown has a size and lies on the screen (or in a list or row that scrolls), and the one touched answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class PhoneWalkTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void everyScreenOfTheStartIsUsableByTouch() throws Exception {
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    server = ApiServer.start(0);
    ProgramStart.start(server, dialog -> {
      usable(dialog.getWindow());
      ProgramStart.tap(dialog.getWindow(), ProgramStart.find(dialog.getWindow().getDecorView(), "ck"));
    });
    Intent homeIntent = ProgramStart.home();
    assertNotNull("Agree leads on to the home page", homeIntent);
    MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().visible().get();
    TabLayout tabs = home.findViewById(R.id.hgTitle);
    ViewPager pager = home.findViewById(R.id.vpContent);
    ProgramStart.waitFor(() -> tabs.getTabCount() > 0 && pager.getChildCount() > 0);
    ProgramStart.waitFor(() -> ProgramStart.shownCode(ShadowDialog.getLatestDialog()) != null);
    Dialog login = ShadowDialog.getLatestDialog();
    usable(login.getWindow());
    ProgramStart.press(login.getWindow(), KeyEvent.KEYCODE_BACK);
    idle();
    assertTrue("BACK closes the login dialog", !login.isShowing());

    // a playlist card of the first page opens the playlist page
    ProgramStart.tap(home.getWindow(), ProgramStart.findText(pager, "Quiet Mornings"));
    idle();
    Activity playlist = opened(home);
    assertNotNull("a playlist card opens its page", playlist);
    usable(playlist.getWindow());
    ProgramStart.press(playlist.getWindow(), KeyEvent.KEYCODE_BACK);
    idle();

    List<String> walked = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      View tab = tabs.getTabAt(i).view;
      // a tab past the screen's edge comes into sight as the finger drags the tab strip
      for (int n = 0; n < 10 && !onScreen(home.getWindow(), tab); n++) {
        ProgramStart.swipe(home.getWindow(), tabs, -tabs.getWidth() / 3, 0);
        idle();
      }
      assertTrue(tabs.getTabAt(i).getText() + " can be dragged onto the screen", onScreen(home.getWindow(), tab));
      ProgramStart.tap(home.getWindow(), tab);
      idle();
      Activity screen = opened(home);
      if (screen != null) {
        // the search tab opens the search screen; BACK leaves it
        usable(screen.getWindow());
        walked.add(tabs.getTabAt(i).getText() + " -> " + screen.getClass().getSimpleName());
        ProgramStart.press(screen.getWindow(), KeyEvent.KEYCODE_BACK);
        idle();
        assertTrue(screen.isFinishing());
        continue;
      }
      assertEquals("a touch selects " + tabs.getTabAt(i).getText(), i, tabs.getSelectedTabPosition());
      assertEquals(i, pager.getCurrentItem());
      // a tab's content comes from the server: what came in the last moment is laid out before the tab is looked at
      ProgramStart.waitFor(() -> !home.getWindow().getDecorView().isLayoutRequested());
      usable(home.getWindow());
      walked.add(String.valueOf(tabs.getTabAt(i).getText()));
    }
    assertTrue(walked.toString(), walked.size() == tabs.getTabCount() && walked.contains("Mine"));

    TextView signIn = ProgramStart.findText(home.findViewById(R.id.topButtonContainer), "Sign in");
    usable(home.getWindow());
    ProgramStart.tap(home.getWindow(), signIn);
    idle();
    Activity page = opened(home);
    assertNotNull("Sign in opens the daily sign-in page", page);
    usable(page.getWindow());
  }

  /** The screen a touch opened from the given one, as the system starts it (a link resolved to the app's activity for it), or null. */
  private static Activity opened(Activity from) throws Exception {
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      // the system's permission screen, where the user may say no
      if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) continue;
      if (next.getComponent() == null) {
        next.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
      }
      Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
      idle();
      return screen;
    }
    return null;
  }

  /** Each shown control has a size and lies on the screen, unless a list or row that scrolls holds it. */
  private static void usable(Window window) {
    View decor = window.getDecorView();
    check(decor, new Rect(0, 0, decor.getWidth(), decor.getHeight()), false);
  }

  private static void check(View v, Rect screen, boolean scrolls) {
    if (!v.isShown()) return;
    int[] at = new int[2];
    v.getLocationInWindow(at);
    Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    String name = describe(v);
    boolean scroller = v.canScrollHorizontally(1) || v.canScrollHorizontally(-1) || v.canScrollVertically(1)
        || v.canScrollVertically(-1) || v instanceof androidx.recyclerview.widget.RecyclerView || v instanceof ViewPager;
    // a control: one that answers a touch and has something to show (a group the code left empty is no control yet)
    boolean control = v.isClickable() && v.hasOnClickListeners() && (!(v instanceof ViewGroup) || v.getBackground() != null || shownChild((ViewGroup) v))
        || v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0;
    if (control || scroller && ((ViewGroup) v).getChildCount() > 0) {
      assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
      // a control in a list or row that scrolls comes onto the screen as the finger drags it; the list itself is there
      assertTrue(name + " at " + r + " is off the screen " + screen, scrolls ? true : scroller ? Rect.intersects(screen, r) : screen.contains(r));
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), screen, scrolls || scroller);
    }
  }

  private static boolean shownChild(ViewGroup group) {
    for (int i = 0; i < group.getChildCount(); i++) if (group.getChildAt(i).getVisibility() == View.VISIBLE) return true;
    return false;
  }

  /** The whole view shows: neither the screen's edge nor its parent's cuts it. */
  private static boolean onScreen(Window window, View v) {
    Rect shown = new Rect();
    return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight();
  }

  private static String describe(View v) {
    String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : " " + v.getResources().getResourceEntryName(v.getId());
    return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
  }

  private static void idle() throws InterruptedException {
    for (int i = 0; i < 6; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
  }
}
