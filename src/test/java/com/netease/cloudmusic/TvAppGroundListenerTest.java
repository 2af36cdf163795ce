/*
 * Checks pause on HOME and resume on return, end to end. A local ApiServer backs the app started
 * through ProgramStart. A deep link opens a playlist, and ENTER starts play in the player
 * activity. The test then watches PlayService's playing state and position through HOME and a
 * return from the launcher. The server is stopped after each test.
 */
package com.netease.cloudmusic;

import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.app.PlaylistActivity;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;

import java.time.Duration;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Background play: with 后台播放 off, the remote's HOME pauses the list playing, and coming back from the TV's launcher plays it again. */
@RunWith(RobolectricTestRunner.class)
public class TvAppGroundListenerTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void homePausesAndComingBackPlays() throws Exception {
    // Port 0 lets the system choose a free port.
    server = ApiServer.start(0);
    ProgramStart.run(server);
    onWifi(RuntimeEnvironment.getApplication());
    Intent link = ProgramStart.open("nmcloudmusictv://ng/playlist/detail?LIST_ID=401", PlaylistActivity.class);
    FragmentActivity list = Robolectric.buildActivity(PlaylistActivity.class, link).setup().visible().get();
    waitFor(() -> findText(list.getWindow().getDecorView(), "Paper Boats") != null);
    ProgramStart.press(list.getWindow(), KeyEvent.KEYCODE_ENTER);
    Intent[] started = new Intent[1];
    waitFor(() -> {
      // Drains every started intent and keeps the last one aimed at the player, since other
      // activities may start in between.
      for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
    // Track 1001 must be at least 2000 ms in before HOME, so a stop in position can be told apart
    // from one that never started.
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() >= 2000);

    ProgramStart.homeKey();
    waitFor(() -> !PlayService.isRealPlaying());
    int left = PlayService.getCurrentTime();
    // Five seconds of looper time plus a real 300 ms sleep. A track still playing would move well
    // past the 500 ms allowed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    Thread.sleep(300);
    assertTrue("the music stays paused in the background", PlayService.getCurrentTime() - left < 500);

    // Returning from the launcher must bring back the same player instance, not a new one.
    assertTrue(ProgramStart.launcher() == player);
    // Play must resume and move at least 1000 ms past the position where it paused.
    waitFor(() -> PlayService.isRealPlaying() && PlayService.getCurrentTime() - left >= 1000);
  }

  /** The TV is on Wi-Fi: the player streams on Wi-Fi. */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    // Both the older NetworkInfo and the active network's capabilities report Wi-Fi, so code that
    // checks either one sees the same network.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }
}
