package com.netease.cloudmusic.tv.maintab.datasource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

/** The home tabs' error path: with the server out of reach and no cached tabs, the home page shows the bundled tab list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeTabsOfflineTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(null);
  }

  @Test
  public void homePageFallsBackOnBundledTabs() throws InterruptedException {
    server = ApiServer.start(0);
    server.stop();
    ProgramStart.run(server);
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    Intent home = app.getNextStartedActivity();
    while (home != null && (home.getComponent() == null || !MainActivity.class.getName().equals(home.getComponent().getClassName()))) {
      home = app.getNextStartedActivity();
    }
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    for (long end = System.currentTimeMillis() + 30_000; tabs.getTabCount() == 0 && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    List<String> names = new ArrayList<>();
    for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
    assertTrue(names.toString(), names.contains("Recommend") && names.contains("Mine"));
  }
}
