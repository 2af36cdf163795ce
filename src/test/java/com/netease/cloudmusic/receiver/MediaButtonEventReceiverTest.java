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

import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.time.Duration;
import java.util.Collections;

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

/** Media keys (job 30): the remote's pause key, which the system sends as the media-button broadcast, pauses the playing song in the play service. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonEventReceiverTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void pauseKeyPausesPlayback() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    FragmentActivity player = openPlayer("1001");
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() >= 2000);
    // the remote's pause key: the player's window leaves it to the system, which sends it as the media-button broadcast
    ProgramStart.press(player.getWindow(), KeyEvent.KEYCODE_MEDIA_PAUSE);
    waitFor(PlayService::isPlayingPausedByUserOrStopped);
    int pausedAt = PlayService.getCurrentTime();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Thread.sleep(300);
    assertTrue(PlayService.getCurrentTime() - pausedAt < 500);
  }

  /** Opens the player route as a song card does, and creates the screen the router starts. */
  private static FragmentActivity openPlayer(String songId) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    // the TV is on Wi-Fi: the player streams on Wi-Fi
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", songId));
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    return Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
  }
}
