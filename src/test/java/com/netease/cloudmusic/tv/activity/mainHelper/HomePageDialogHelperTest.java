/*
 * Publishes the members popup on the local server and starts the app. It keeps the MainActivity
 * intent the start queued, signs in, and builds the home page until a showing dialog carries the
 * popup's three texts. It then dismisses that dialog, builds a second home page from the same
 * intent, idles, and checks that the latest dialog is still the first one.
 */
package com.netease.cloudmusic.tv.activity.mainHelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.tv.activity.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/** Operational popups: the home page shows the popup the server offers this user, and only once. */
@RunWith(RobolectricTestRunner.class)
public class HomePageDialogHelperTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void homePageShowsTheMembersPopupOnce() throws Exception {
    server = ApiServer.start(0);
    // the operators put the members popup up on the home page
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/hint/publish").openStream()) {
      in.readAllBytes();
    }
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    Intent home = null;
    // Every queued start is drained and the last one naming MainActivity is kept; if none names
    // it, the assert below fails.
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    assertNotNull(home);
    // the listener signs in with the QR code (a member until 2030 in the server's data)
    ProgramStart.login(server);
    Robolectric.buildActivity(MainActivity.class, home).setup().visible();
    waitFor(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      // The dialog must be showing and contain all three shown texts; other text in it does not
      // matter.
      return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).containsAll(List.of(
          "Your membership runs until 2030-01-01", "Member songs for you: Window Seat, Mesa at Noon, Static", "Listen now"));
    });
    Dialog shown = ShadowDialog.getLatestDialog();
    shown.dismiss();

    // the app tells the server it has shown the popup; the next home page gets none
    Robolectric.buildActivity(MainActivity.class, home).setup().visible();
    // Twelve rounds advance the main looper 6 seconds in all and sleep 1.2 seconds of real time,
    // giving a second popup the chance to appear.
    for (int i = 0; i < 12; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    // assertSame compares identity, so any new dialog, even one with the same texts, would become
    // the latest and fail this.
    assertSame(shown, ShadowDialog.getLatestDialog());
  }

  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    // Only shown TextViews count, so hidden labels cannot satisfy the check. Children are walked
    // depth-first, in order.
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 60 rounds, each advancing the main looper 500 ms and sleeping 100 ms so other
    // threads can progress: 30 seconds of looper time and about 6 of wall time.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    // The condition is tested once more after the loop, so one that turns true on the last round
    // still passes.
    assertTrue(condition.getAsBoolean());
  }
}
