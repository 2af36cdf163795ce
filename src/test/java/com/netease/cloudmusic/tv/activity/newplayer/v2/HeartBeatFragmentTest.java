package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static start.ProgramStart.findText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import start.ProgramStart;

/** Heart-beat mode on the home page: the heart-beat tab's splash shows, and OK on its play button starts the server's heart-beat list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HeartBeatFragmentTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void heartBeatTabPlaysTheHeartBeatList() throws Exception {
    // a TV has no touch screen: its windows give focus to a view at once
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server);
    Application application = RuntimeEnvironment.getApplication();
    onWifi(application);
    // the heart-beat tab as the TV's launcher opens it
    Intent tab = ProgramStart.open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_HEART_BEAT", MainActivity.class);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().visible().get();
    // the tab opens on its splash, with the words the server's client config gives it; the remote's down keys take
    // the focus onto its play button, and OK on it starts the heart-beat list
    View decor = main.getWindow().getDecorView();
    waitFor(() -> findText(decor, "心动模式") != null && findText(decor, "开始播放") != null);
    String trail = "" + decor.findFocus();
    for (int i = 0; i < 2 && !findText(decor, "开始播放").isFocused(); i++) {
      ProgramStart.press(main.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      trail += " > " + decor.findFocus();
    }
    assertTrue("the play button has the focus: " + trail, findText(decor, "开始播放").isFocused());
    View play = decor.findFocus();
    play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    waitFor(() -> PlayService.getPlayType() == 18 && PlayService.getPlayingId() > 0 && PlayService.getCurrentTime() >= 2000);
    // the tab's player shows the song of the heart-beat list that plays
    String name = PlayService.getPlayingMusicInfo().getMusicName();
    waitFor(() -> findText(main.getWindow().getDecorView(), name) != null);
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

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
