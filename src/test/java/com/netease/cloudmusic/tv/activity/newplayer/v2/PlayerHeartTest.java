package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.app.PlaylistActivity;
import com.netease.cloudmusic.playlist.PlaylistRouter;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/** The player's heart: logged in, it likes the playing song, which the liked-songs list then holds; pressed again it unlikes it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerHeartTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void heartLikesAndUnlikesThePlayingSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server);
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    // "Paper Boats" (1002) is not among the user's liked songs
    UrlRedirector.Companion.openRoute(app, "player", Collections.singletonMap("RESOURCE_ID", "1002"));
    Activity player = Robolectric.buildActivity(PlayerActivityV2.class, opened(PlayerActivityV2.class)).setup().visible().get();
    View heart = player.findViewById(R.id.likeBtn);
    waitFor(() -> texts(player.getWindow().getDecorView()).toString().contains("Paper Boats") && Boolean.FALSE.equals(heart.getTag(R.id.like_state)));

    heart.performClick();
    waitFor(() -> MusicRepository.getInstance().fetchStarMusicIds(true).contains(1002L) && Boolean.TRUE.equals(heart.getTag(R.id.like_state)));
    // the liked-songs list (the user's playlist 406, as the Mine tab's "liked" entry opens it) shows it
    PlaylistRouter.INSTANCE.openPlaylist(app, 406);
    PlaylistActivity liked = Robolectric.buildActivity(PlaylistActivity.class, opened(PlaylistActivity.class)).setup().visible().get();
    waitFor(() -> texts(liked.getWindow().getDecorView()).containsAll(List.of("Paper Boats", "Neon Rain")));
    liked.finish();

    // the heart drops a press within 500 ms of the one before (DebouncedClickListener), so the second comes later
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    heart.performClick();
    waitFor(() -> Boolean.FALSE.equals(heart.getTag(R.id.like_state)) && !MusicRepository.getInstance().fetchStarMusicIds(true).contains(1002L));
    assertTrue(MusicRepository.getInstance().fetchStarMusicIds(true).contains(1008L));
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

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
