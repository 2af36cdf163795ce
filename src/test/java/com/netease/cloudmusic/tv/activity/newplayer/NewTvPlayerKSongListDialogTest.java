/*
 * Checks that the K-song player route opens the to-sing list and that a song started from it plays
 * on its sing track. `openKSongPlayer` fakes Wi-Fi, opens the route with four song ids, and builds
 * the `PlayerActivityV2` the router started. The test waits for song 1001 on a multi-track, clicks
 * the list button, and waits for the `TvPlaylistDialog` fragment to show two titles. It then
 * climbs from Neon Rain's text to the nearest ancestor holding a DEL-tagged button, clicks it, and
 * waits for 1008 to play on its sing track. The class's own `findText` (substring match) is used
 * here in place of the statically imported one.
 */
package com.netease.cloudmusic.tv.activity.newplayer;

import static start.ProgramStart.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.cloudmusic.audio.player.multitrack.MultiTrackManager;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.tv.card.MusicCardPresenter;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.util.HashMap;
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

/** Karaoke: the K-song player route opens the to-sing list from the player, and a song started there plays on its sing track. */
@RunWith(RobolectricTestRunner.class)
public class NewTvPlayerKSongListDialogTest {
  /**
   * Set by the test and passed to `ProgramStart.stop` after it.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void kSongListStartsASingTrack() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    FragmentActivity player = openKSongPlayer("1001,1002,1004,1008");
    // 1001 is the first id in the list passed in; the multi-track check makes sure the sing track
    // is in place before the list is opened.
    waitFor(() -> PlayService.getPlayingId() == 1001 && MultiTrackManager.INSTANCE.isCurrentSongMultiTrack());
    View list = player.findViewById(R.id.playerlist);
    // The button can exist before it is shown; clicking it earlier could have no effect.
    waitFor(() -> list.isShown());
    list.performClick();
    View[] dialog = new View[1];
    // The one-element array lets the lambda hand the dialog's view out. Requiring both titles
    // means the list has been filled, not just created.
    waitFor(() -> {
      Fragment f = player.getSupportFragmentManager().findFragmentByTag("TvPlaylistDialog");
      return f instanceof NewTvPlayerKSongListDialog && (dialog[0] = f.getView()) != null
          && findText(dialog[0], "Paper Boats") != null && findText(dialog[0], "Neon Rain") != null;
    });
    // the sing-now button of a to-sing card further down the list
    View card = findText(dialog[0], "Neon Rain");
    // Climbs one parent at a time and searches each ancestor's subtree, so the first DEL-tagged
    // view found is the one nearest Neon Rain's text, not a button from another card.
    View button = null;
    while (button == null) {
      card = (View) card.getParent();
      button = findButton(card, MusicCardPresenter.ButtonType.DEL);
    }
    button.performClick();
    // the player switches to the song, on its sing track
    waitFor(() -> PlayService.getPlayingId() == 1008 && MultiTrackManager.INSTANCE.isCurrentSongMultiTrack()
        && PlayService.getCurrentTime() >= 2000);
    // song privilege holds for sing tracks: a member song's is not handed to a guest
    assertNull(MultiTrackManager.INSTANCE.fetchSongUrl("1003"));
  }

  /**
   * Compares tags with `==`, which is enough for enum constants. The search is pre-order, so a
   * view's own tag is checked before its children's and the first match wins.
   */
  private static View findButton(View v, MusicCardPresenter.ButtonType type) {
    if (v.getTag(R.id.buttonTypeTag) == type) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View b = findButton(((ViewGroup) v).getChildAt(i), type);
        if (b != null) return b;
      }
    }
    return null;
  }

  /** Opens the player route with the K-song flag, as the sing zone's cards do, and creates the screen the router starts. */
  private static FragmentActivity openKSongPlayer(String songIds) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    // Sets both the legacy `NetworkInfo` and the newer `NetworkCapabilities`, so checks through
    // either API see a connected Wi-Fi network with internet access.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    Map<String, String> params = new HashMap<>();
    // `RESOURCE_ID` carries the ids as one comma-separated string, and the flag is the string
    // "true", since the route takes only string values.
    params.put("RESOURCE_ID", songIds);
    params.put("openKSong", "true");
    UrlRedirector.Companion.openRoute(app, "player", params);
    Intent[] started = new Intent[1];
    waitFor(() -> {
      Intent next;
      // Drains all queued intents; the last one for `PlayerActivityV2` is kept.
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivityV2.class.getName())) started[0] = next;
      }
      return started[0] != null;
    });
    // `setup().visible()` creates, resumes and attaches the activity, so its views can report
    // being shown.
    return Robolectric.buildActivity(PlayerActivityV2.class, started[0]).setup().visible().get();
  }

  /**
   * Matches on `contains`, not equality, and returns the first match in pre-order, or null if the
   * subtree has none.
   */
  private static TextView findText(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = findText(((ViewGroup) v).getChildAt(i), text);
        if (t != null) return t;
      }
    }
    return null;
  }
}
