package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.DraweeView;
import com.netease.cloudmusic.app.PlaylistActivity;
import com.netease.cloudmusic.playlist.PlaylistRouter;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;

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

/** The player's cover page names the song and its singer in their places, and its disc shows the song's album cover, once the disc has turned to a playlist's next song. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTitleTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void coverPageNamesSongAndSingerAfterTheNextSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // the playlist "Quiet Mornings" (Morning Light, Paper Boats … by Lina Park), opened as its card opens it; OK on "play all"
    PlaylistRouter.INSTANCE.openPlaylist(app, 401);
    Activity page = Robolectric.buildActivity(PlaylistActivity.class, opened(PlaylistActivity.class)).setup().visible().get();
    waitFor(() -> findText(page.getWindow().getDecorView(), "Paper Boats") != null);
    page.findViewById(R.id.a97).performClick();
    Activity player = Robolectric.buildActivity(PlayerActivityV2.class, opened(PlayerActivityV2.class)).setup().visible().get();
    View cover = player.findViewById(R.id.playerFragmentContainer);
    waitFor(() -> findText(cover, "Morning Light") != null);
    // the song ends; the disc turns to the next, "Paper Boats", which then plays on
    for (int i = 0; i < 300 && !(PlayService.getPlayingId() == 1002 && PlayService.getCurrentTime() >= 3000); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertEquals(1002, PlayService.getPlayingId());
    // with lyrics, the titles above them; without (the panel that says so), the panel's own
    waitFor(() -> findText(cover, "Paper Boats") != null);
    int name = findText(cover, "Paper Boats").getId();
    assertTrue(name == R.id.songName || name == R.id.lySongName);
    TextView singer = cover.findViewById(name == R.id.songName ? R.id.singerName : R.id.lySingerName);
    assertTrue(singer.isShown());
    assertEquals("Lina Park", singer.getText().toString());
    // the disc that turned in shows the album cover of "Paper Boats" (Window Seat, as "Morning Light"), not the list's last song's
    View disc = ((ViewFlipper) player.findViewById(R.id.discSwitcher)).getCurrentView();
    DraweeView<?> art = disc.findViewById(disc.getId() == R.id.om ? R.id.agk : R.id.agl);
    waitFor(() -> String.valueOf(art.getController()).contains("/album/301.png"));
  }

  /** The activity of that class that the app started last, as the system would start it. */
  private static Intent opened(Class<?> activity) throws InterruptedException {
    Intent[] found = new Intent[1];
    waitFor(() -> {
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found[0] = next;
      }
      return found[0] != null;
    });
    return found[0];
  }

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
