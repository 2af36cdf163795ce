package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static start.ProgramStart.findText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Heart-beat mode on the home page (job 5): the heart-beat tab's play starts the server's heart-beat list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HeartBeatFragmentTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void heartBeatTabPlaysTheHeartBeatList() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server);
    Application application = RuntimeEnvironment.getApplication();
    onWifi(application);
    ShadowApplication app = shadowOf(application);
    Intent home = app.getNextStartedActivity();
    while (home != null && (home.getComponent() == null || !MainActivity.class.getName().equals(home.getComponent().getClassName()))) {
      home = app.getNextStartedActivity();
    }
    assertNotNull("the start opens the home page", home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    waitFor(() -> tabs.getTabCount() > 0);
    int heart = -1;
    for (int i = 0; i < tabs.getTabCount(); i++) if ("Heartbeat".contentEquals(tabs.getTabAt(i).getText())) heart = i;
    assertTrue("the server lists a heart-beat tab", heart >= 0);
    tabs.getTabAt(heart).select();
    // the tab opens on its splash; its play button starts the heart-beat list
    View[] play = new View[1];
    waitFor(() -> (play[0] = main.findViewById(R.id.btnPlay)) != null && play[0].getVisibility() == View.VISIBLE);
    play[0].performClick();
    waitFor(() -> PlayService.getPlayType() == 18 && PlayService.getPlayingId() > 0 && PlayService.getCurrentTime() >= 2000);
    // the tab's player shows the song of the heart-beat list that plays
    String name = PlayService.getPlayingMusicInfo().getMusicName();
    waitFor(() -> findText(main.getWindow().getDecorView(), name) != null);
  }


  /** The TV is on Wi-Fi. */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
