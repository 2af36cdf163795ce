package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterPath;
import com.netease.cloudmusic.router.RouterUris;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.sankuai.waimai.router.core.UriRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** MV playback (job 18): the video route fetches the MV's address and plays it on the video player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvVideoActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void videoRoutePlaysTheMv() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // as the player's MV key opens the playing song's MV
    KRouter.INSTANCE.route(new UriRequest(app, RouterUris.buildUri(List.of(RouterPath.VideoActivity)))
        .putExtra("VIDEO_ID", "601").putExtra("VIDEO_TYPE", 3).putExtra("VIDEO_CHANNEL_ID", ""));
    TvVideoActivity page = Robolectric.buildActivity(TvVideoActivity.class, opened(TvVideoActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    // the page names the video and its length only once the server gave its address and the player has it
    waitFor(() -> texts(root).containsAll(List.of("MorningLight(OfficialVideo) - LinaPark", "00:20", "1/1")));
  }

  /** The TV is on Wi-Fi. */
  private static void onWifi(Application app) {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
  }

  /** The activity of that class that the app started last, as the system would start it. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("the route opens " + activity.getSimpleName(), found);
    return found;
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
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
