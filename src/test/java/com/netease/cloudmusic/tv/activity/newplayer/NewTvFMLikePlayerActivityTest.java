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
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.DraweeView;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.time.Duration;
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

/** Similar FM: the link with a seed song plays first the song most like it, not the seed; on next, the disc shows the song then played. */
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
    // the remote's next: Window Seat (a member song) is skipped for a guest; the disc that turned in shows the album
    // of the song then played (Last Train Home's, unless Paper Boats had ended before the key)
    long from = PlayService.getPlayingId();
    ProgramStart.press(player.getWindow(), KeyEvent.KEYCODE_MEDIA_NEXT);
    // the disc turns in slowly (frames 2 ms apart), so the player moves on past Window Seat meanwhile
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
      Thread.sleep(10);
    }
    waitFor(() -> PlayService.getPlayingId() != from && PlayService.getCurrentTime() >= 1000);
    String album = "/album/" + PlayService.getPlayingMusicInfo().getAlbum().getId() + ".png";
    waitFor(() -> {
      View disc = ((ViewFlipper) player.findViewById(R.id.discSwitcher)).getCurrentView();
      DraweeView<?> art = disc.findViewById(disc.getId() == R.id.om ? R.id.agk : R.id.agl);
      return String.valueOf(art.getController()).contains(album);
    });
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
