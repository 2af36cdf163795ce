package com.netease.cloudmusic.receiver;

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
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/**
 * Media keys: the remote's media keys, which the system sends as the media-button broadcast, reach the play
 * service through the receiver: play/pause toggles after the receiver's double-click wait, next plays the list's next song.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonEventReceiverTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void mediaKeysPauseAndSkip() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    onWifi(RuntimeEnvironment.getApplication());
    // a playlist's page, and OK on its play button: the list plays from its first song (1001, then 1002)
    Intent link = ProgramStart.open("nmcloudmusictv://ng/playlist/detail?LIST_ID=401", PlaylistActivity.class);
    FragmentActivity list = Robolectric.buildActivity(PlaylistActivity.class, link).setup().visible().get();
    waitFor(() -> ProgramStart.findText(list.getWindow().getDecorView(), "Paper Boats") != null);
    ProgramStart.press(list.getWindow(), KeyEvent.KEYCODE_ENTER);
    Intent[] started = new Intent[1];
    waitFor(() -> {
      for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    FragmentActivity player = Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() >= 2000);
    // the player's window leaves media keys to the system, which sends them as the media-button broadcast
    ProgramStart.press(player.getWindow(), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    waitFor(PlayService::isPlayingPausedByUserOrStopped);
    int pausedAt = PlayService.getCurrentTime();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Thread.sleep(300);
    assertTrue(PlayService.getCurrentTime() - pausedAt < 500);
    ProgramStart.press(player.getWindow(), KeyEvent.KEYCODE_MEDIA_NEXT);
    waitFor(() -> PlayService.getPlayingId() == 1002);
  }

  /** The TV is on Wi-Fi: the player streams on Wi-Fi. */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }
}
