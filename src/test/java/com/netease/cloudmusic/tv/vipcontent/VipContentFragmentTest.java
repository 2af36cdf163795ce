package com.netease.cloudmusic.tv.vipcontent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import start.ProgramStart;

/** The VIP tab of the home page: choosing it shows the member blocks the server lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VipContentFragmentTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void vipTabShowsItsBlocks() throws InterruptedException {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // ProgramStart.run leaves the screens it started queued in the shadow application. Each
    // getNextStartedActivity call takes one off the queue, so the loop skips every other screen
    // until it reaches MainActivity, or it ends with null when the queue runs out.
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    Intent home = app.getNextStartedActivity();
    while (home != null && (home.getComponent() == null || !MainActivity.class.getName().equals(home.getComponent().getClassName()))) {
      home = app.getNextStartedActivity();
    }
    assertNotNull("the start opens the home page", home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    // The tabs come from the server's answer, so the count stays zero until that answer has been
    // handled.
    waitFor(() -> tabs.getTabCount() > 0);
    int vip = -1;
    // The loop has no break, so if more than one tab is titled VIP, the last one wins. If none is,
    // vip stays at -1 and the next assertion fails.
    for (int i = 0; i < tabs.getTabCount(); i++) if ("VIP".contentEquals(tabs.getTabAt(i).getText())) vip = i;
    assertTrue("the server lists a VIP tab", vip >= 0);
    tabs.getTabAt(vip).select();
    ViewPager pager = main.findViewById(R.id.vpContent);
    // the server's first module on the screen, with the member playlists it holds (its charts follow below)
    waitFor(() -> texts(pager).containsAll(List.of("VIP playlists", "City at Night", "Road Trip")));
  }

  /**
   * Collects, depth first and in child order, the text of each TextView that isShown. A view is
   * left out when it or any of its ancestors is not VISIBLE.
   */
  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // The loop runs at most 60 rounds. Each round moves the looper's clock on by 500 ms and sleeps
    // 100 ms of real time so that background answers can come back. That gives up to 30 s of app
    // time in about 6 s. The condition is checked once more at the end, and the assertion fails
    // the test if it still does not hold.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
