package com.netease.cloudmusic.tv.activity.newplayer;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.Map;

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

/** Similar FM: the link with a seed song plays first the song most like it, not the seed. */
@RunWith(RobolectricTestRunner.class)
public class NewTvFMLikePlayerActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void similarFmPlaysASongLikeTheSeed() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // as a song's "similar songs" entry opens it: the seed is Morning Light by Lina Park
    UrlRedirector.Companion.openRoute(app, "play/similarfm", Map.of("sourceId", "1001", "sourceType", "song", "sourceName", "Morning Light"));
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(NewTvFMLikePlayerActivity.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    Activity player = Robolectric.buildActivity(NewTvFMLikePlayerActivity.class, started[0]).setup().visible().get();
    waitFor(() -> PlayService.getPlayType() == 16 && PlayService.getPlayingId() > 0 && PlayService.getCurrentTime() >= 2000);
    MusicInfo playing = PlayService.getPlayingMusicInfo();
    // the first song of the stand-in's ranking (the most like the seed: same singer and album), heard from its start
    assertEquals(playing.getMusicName(), 1002, playing.getId());
    assertTrue(PlayService.getCurrentTime() + " ms in", PlayService.getCurrentTime() < 5000);
    waitFor(() -> findText(player.getWindow().getDecorView(), playing.getMusicName()) != null);
  }

  /** The TV is on Wi-Fi: the player streams on mobile data only when allowed. */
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
