package com.netease.cloudmusic.tv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.app.dialog.LoginDialog;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;
import java.time.Duration;
import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** The Mine tab, logged out: when the network comes up it refreshes once; the home page's login dialog stays the only one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MineFragmentTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void networkComingUpOpensNoFurtherLoginDialogs() throws InterruptedException {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent home = null;
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    assertNotNull(home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    for (int i = 0; i < 60 && tabs.getTabCount() == 0; i++) idle();
    for (int i = 0; i < tabs.getTabCount(); i++) {
      if ("Mine".contentEquals(tabs.getTabAt(i).getText())) ((ViewPager) main.findViewById(R.id.vpContent)).setCurrentItem(i);
    }
    for (int i = 0; i < 10; i++) idle();
    assertEquals(1, loginDialogs(main.getSupportFragmentManager()));
    // the system reports the network as it comes up
    ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
    for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(cm.getActiveNetwork());
    for (int i = 0; i < 20; i++) idle();
    assertEquals(1, loginDialogs(main.getSupportFragmentManager()));
  }

  private static int loginDialogs(FragmentManager fm) {
    int n = 0;
    for (Fragment f : fm.getFragments()) {
      if (f instanceof LoginDialog) n++;
      if (f.isAdded()) n += loginDialogs(f.getChildFragmentManager());
    }
    return n;
  }

  private static void idle() throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    Thread.sleep(100);
  }
}
