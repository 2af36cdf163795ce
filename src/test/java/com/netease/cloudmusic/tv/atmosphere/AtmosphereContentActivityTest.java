/*
 * Starts the local API server and the program against it, opens the atmosphere page on a TV-sized
 * landscape screen, then polls the view tree until the server's atmosphere title appears. It then
 * waits until the server has counted a request for the first card's video. findText searches the
 * views, and waitFor drives the main looper until a condition holds or fails the test.
 */
package com.netease.cloudmusic.tv.atmosphere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** Player looks: the atmosphere page lists the server's atmospheres, and the focused one's video plays behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AtmosphereContentActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void pageListsTheServersAtmospheres() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    FragmentActivity page = Robolectric.buildActivity(AtmosphereContentActivity.class).setup().visible().get();
    View root = page.getWindow().getDecorView();
    waitFor(() -> findText(root, "Rain on the Roof") != null);
    // the first card has the focus: its video's URL is fetched and the video played
    waitFor(() -> server.hits("stub/media/atmosphere/7301.avi") > 0);
  }

  /**
   * Searches depth-first and returns the first TextView whose text contains the string, whether it
   * is shown or hidden; returns null when none matches.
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

  /**
   * Runs up to 100 rounds, each advancing looper time by 500 ms and sleeping 100 ms of real time
   * so server threads can answer; the final assert fails on timeout.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
