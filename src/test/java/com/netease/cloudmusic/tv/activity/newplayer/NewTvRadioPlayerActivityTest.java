package com.netease.cloudmusic.tv.activity.newplayer;

import static start.ProgramStart.waitFor;
import static start.ProgramStart.findText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo;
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

/** Private FM: the FM route plays the listener's stream; a like and a trash go to the FM server. */
@RunWith(RobolectricTestRunner.class)
public class NewTvRadioPlayerActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void fmRoutePlaysTheStreamAndTakesLikeAndTrash() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    login();
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // as a home card or the voice assistant opens private FM
    UrlRedirector.Companion.openRoute(app, "private/fm", Collections.emptyMap());
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(NewTvRadioPlayerActivity.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    Activity player = Robolectric.buildActivity(NewTvRadioPlayerActivity.class, started[0]).setup().visible().get();
    waitFor(() -> PlayService.getPlayType() == 6 && PlayService.getPlayingId() > 0 && PlayService.getCurrentTime() >= 2000);
    long first = PlayService.getPlayingId();
    String name = PlayService.getPlayingMusicInfo().getMusicName();
    waitFor(() -> findText(player.getWindow().getDecorView(), name) != null);

    // "not this one": the song goes to the FM trash and the stream moves on
    app.startService(new Intent(app, PlayService.class).setAction(PlayService.TRASH_ACTION));
    waitFor(() -> PlayService.getPlayingId() > 0 && PlayService.getPlayingId() != first);
    long second = PlayService.getPlayingId();
    assertFalse(MusicInfo.isStarred(second));

    // a heart from the remote's media session likes the song on the FM server, which puts it in the liked songs
    PlayService.starMusic(PlayService.getPlayingMusicInfo(), 10);
    waitFor(() -> MusicInfo.isStarred(second));
    for (SimpleMusicInfo queued : PlayService.getPlayingMusicList()) assertNotEquals(first, queued.getId());
  }

  private void login() throws Exception {
    ProgramStart.login(server);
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
