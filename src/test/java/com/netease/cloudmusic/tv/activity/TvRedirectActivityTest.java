package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.netease.cloudmusic.app.LoadingActivity;
import com.netease.cloudmusic.service.PlayService;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;
import start.ProgramStart;

/** Voice assistant: "play Paper Boats" comes as the assistant's search link; the app starts, follows it, finds the song and plays it. */
@RunWith(RobolectricTestRunner.class)
public class TvRedirectActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void voiceSearchLinkPlaysTheFoundSong() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    onWifi(app);
    // as the assistant opens the app: a VIEW intent with its link, resolved by the manifest
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("voice://netease.audioplayer/search?keywords=Paper%20Boats"))
        .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
    link.setComponent(app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
    TvRedirectActivity redirect = Robolectric.buildActivity(TvRedirectActivity.class, link).setup().get();
    waitFor(redirect::isFinishing);
    // the home page is not up yet: the link goes through the loading screen to the home page, which follows it
    Robolectric.buildActivity(LoadingActivity.class, opened(LoadingActivity.class)).setup();
    Intent home = ProgramStart.home();
    assertNotNull(home);
    Robolectric.buildActivity(MainActivity.class, home).setup().visible();
    waitFor(() -> PlayService.getPlayingId() == 1002);
  }

  /** The last started activity of that class, as the system would start it, or null. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idle();
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    return found;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue("toast: " + ShadowToast.getTextOfLatestToast() + ", playing " + PlayService.getPlayingId(), condition.getAsBoolean());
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
