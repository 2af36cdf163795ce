package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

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

/** Play a song (job 3): the player route with a song id plays it in the play service and shows it on the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityV2Test {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void playerRoutePlaysTheSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Activity player = openPlayer("1001");
    waitFor(() -> findText(player.getWindow().getDecorView(), "Morning Light") != null);
    // the play service plays it: its clock runs on
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() >= 3000);
  }

  /** Opens the player route as a voice command or a song card does, and creates the screen the router starts. */
  private static Activity openPlayer(String songId) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    // the TV is on Wi-Fi: the player streams on Wi-Fi, Ethernet or Bluetooth, and on mobile data only when allowed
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
