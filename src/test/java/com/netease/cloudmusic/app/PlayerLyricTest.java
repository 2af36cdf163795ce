/*
 * Drives the app under Robolectric against a local ApiServer to check that the song player shows
 * lyrics, then checks lyric parsing, wrapping and the lyric view's paint on their own. The first
 * case opens list 401 by deep link, presses OK on the focused play-all view, picks the
 * PlayerActivityV2 intent out of the started activities, builds that player and polls PlayService
 * until the song is past 6 s. It then destroys the player and expects LrcTimeUpdater to refuse the
 * lyric time. The other three cases start no server.
 */
package com.netease.cloudmusic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import com.netease.cloudmusic.lyric.LrcTimeUpdater;
import com.netease.cloudmusic.lyric.LyricLayout;
import com.netease.cloudmusic.lyric.LyricParser;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2;
import com.netease.cloudmusic.ui.LyricView;

import java.lang.reflect.Field;
import java.util.Arrays;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** The song player shows the song's lyrics: OK on list 401's play-all plays Morning Light, whose lyric lines show, not 歌词加载失败. */
@RunWith(RobolectricTestRunner.class)
public class PlayerLyricTest {
  /**
   * Set only by the first case; JUnit makes a new instance for each case, so in the other three it
   * is still null when stopServer runs.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void playerShowsTheSongsLyrics() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // Out of touch mode, views can hold focus as they do under a TV remote, which the focus wait
    // on a97 below depends on.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    // the TV is on Wi-Fi, where the player streams
    ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    // Both the older NetworkInfo and the active network's NetworkCapabilities are set, so code
    // that reads either API sees a connected Wi-Fi network with internet.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    Intent link = ProgramStart.open("nmcloudmusictv://ng/playlist/detail?LIST_ID=401", PlaylistActivity.class);
    PlaylistActivity page = Robolectric.buildActivity(PlaylistActivity.class, link).setup().visible().get();
    // ENTER goes to the focused view, so the wait needs a97 focused as well as the loaded title.
    waitFor(() -> findText(page.getWindow().getDecorView(), "Morning Light") != null && page.findViewById(R.id.a97).isFocused());
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_ENTER);
    // A one-element array lets the lambda store the found intent, since a lambda can only capture
    // effectively final locals.
    Intent[] opened = {null};
    waitFor(() -> {
      // Drains every started activity in each round and keeps the last PlayerActivityV2 intent;
      // any other intents are dropped.
      for (Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        if (n.getComponent() != null && PlayerActivityV2.class.getName().equals(n.getComponent().getClassName())) opened[0] = n;
      }
      return opened[0] != null;
    });
    // The controller is kept, not just its activity, so the case can later pause, stop and destroy
    // the player.
    ActivityController<PlayerActivityV2> controller = Robolectric.buildActivity(PlayerActivityV2.class, opened[0]).setup().visible();
    View screen = controller.get().getWindow().getDecorView();
    // the song plays on past its second line (5 s): its lyrics show, not the no-lyric panel
    waitFor(() -> PlayService.getPlayingId() == 1001 && PlayService.getCurrentTime() >= 6000);
    assertTrue(screen.findViewById(R.id.lyricView).isShown());
    assertNull(findText(screen, "歌词加载失败"));
    // the player closes while the song plays on: no lyric view of it is left to take the lyric's time
    controller.pause().stop().destroy();
    assertFalse(LrcTimeUpdater.getInstance().updateLrcTime(PlayService.getCurrentTime(), 1001));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aLineInAViewNarrowerThanOneCharacterWrapsACharacterALine() throws Exception {
    Paint paint = new Paint();
    paint.setTextSize(48);
    LyricLayout[] layout = new LyricLayout[1];
    // The layout runs on a daemon thread joined for at most 20 s, so a layout that never ends
    // fails the assertion below instead of hanging the run or keeping the JVM alive.
    Thread wrap = new Thread(() -> layout[0] = LyricParser.layoutWrapped("Morning", paint, 20, 0, new Rect(), 48, false));
    wrap.setDaemon(true);
    wrap.start();
    wrap.join(20000);
    assertFalse("the layout never ends", wrap.isAlive());
    // At text size 48 the 20 is narrower than any letter, so each of Morning's seven letters must
    // end up on a line of its own.
    assertEquals(Arrays.asList("M", "o", "r", "n", "i", "n", "g"), layout[0].contents);
  }

  @Test
  public void anOffsetHeaderHoldsPastTheTimedLinesBelowIt() {
    // the lyric's [offset:500] header is its offset, though timed lines follow it
    assertEquals(500L, LyricParser.parseLyrics("[offset:500]\n[00:01.00]One\n[00:02.00]Two\n", 1001, true).get("offset"));
  }

  @Test
  public void translationLinesOfTheNormalStyleAreEightyPercentWhite() throws Exception {
    // the player's lyric view, in its normal style, draws a translation line in 80% white
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    View lyrics = screen.getLayoutInflater().inflate(R.layout.tv_main_content_player, null).findViewById(R.id.lyricView);
    Field trans = LyricView.class.getDeclaredField("transPaint");
    trans.setAccessible(true);
    // The alpha byte 0xCD is 205 of 255, about 80%, over white RGB; transPaint is private, so it
    // is read by reflection.
    assertEquals(0xCDFFFFFF, ((Paint) trans.get(lyrics)).getColor());
  }
}
