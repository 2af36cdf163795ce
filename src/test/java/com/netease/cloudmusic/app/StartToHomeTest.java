/*
 * Starts the app against a local ApiServer and drains the activities the start launched until it
 * reaches MainActivity, skipping any others. It builds that activity, then polls the main looper
 * for up to 30 s until the tab layout has tabs and the pager has child pages. The tab names, the
 * selected page and the pager's page count are then checked against each other.
 */
package com.netease.cloudmusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowApplication;
import start.ProgramStart;

/** The program's start: the launcher, the privacy dialog's Agree, the permission step, the home page's server tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartToHomeTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void launcherLeadsToHomePageWithServerTabs() throws InterruptedException {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    Intent home = app.getNextStartedActivity();
    // The loop stops on null once the queue is empty, so a start that never reaches MainActivity
    // fails the assertNotNull below.
    while (home != null && (home.getComponent() == null || !MainActivity.class.getName().equals(home.getComponent().getClassName()))) {
      home = app.getNextStartedActivity();
    }
    assertNotNull("the start opens the home page", home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    ViewPager pager = main.findViewById(R.id.vpContent);
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    // the tabs come from the server on a background thread, and the pager lays out their pages in a frame after
    for (long end = System.currentTimeMillis() + 30_000; (tabs.getTabCount() == 0 || pager.getChildCount() == 0) && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    List<String> names = new ArrayList<>();
    // String.valueOf turns a tab with null text into "null" instead of throwing.
    for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
    // the tabs are the server's (the stand-in's catalogue), with its selected one shown
    assertTrue(names.toString(), names.contains("Recommend") && names.contains("Mine"));
    // Indexes the names by the pager's current item, which holds only while tab i matches page i.
    assertEquals("Recommend", names.get(pager.getCurrentItem()));
    assertTrue(pager.getAdapter().getCount() == names.size() && pager.getChildCount() > 0);
  }
}
