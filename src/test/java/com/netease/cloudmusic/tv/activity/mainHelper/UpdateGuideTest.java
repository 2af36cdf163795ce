/*
 * Checks that once a release with a higher build code is published, the home screen shows a dialog
 * carrying that release's title and notes. The test starts the API server, publishes the release
 * through the server's stub endpoint, starts the program, and picks the home activity's intent
 * from the activities the program started. It then signs in, builds the home activity, and polls
 * until the latest dialog shows both strings. `texts` gathers the visible text of a view tree, and
 * `waitFor` advances the main looper between checks.
 */
package com.netease.cloudmusic.tv.activity.mainHelper;

import static org.junit.Assert.assertNotNull;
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

/** App update: with a newer build out, the home page offers it to the signed-in user with the release's title and notes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGuideTest {
  /**
   * Assigned by the test; `stopServer` hands it to `ProgramStart.stop` after each test.
   */
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void homePageOffersTheNewerBuild() throws Exception {
    // The publish URL reads the real port back through `port()`, so the test never depends on the
    // number passed here.
    server = ApiServer.start(0);
    // the publisher puts out build 2 (the app is build 1)
    try (InputStream in = new URL("http://127.0.0.1:" + server.port()
        + "/stub/release/publish?productName=andrtv&code=2&title=Version%202.0&content=Faster%20start").openStream()) {
      // Reading the response to its end makes the publish request finish before the program
      // starts; the body itself is thrown away.
      in.readAllBytes();
    }
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    Intent home = null;
    // Drains every started-activity intent and keeps the last one naming `MainActivity`, so
    // intents for other screens are skipped.
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    assertNotNull(home);
    // a signed-in user (the home page asks others to sign in first): the login screen, the phone confirming its QR code
    ProgramStart.login(server);
    // `visible()` attaches the window, which `texts` needs because it counts only views that
    // report `isShown`.
    Robolectric.buildActivity(MainActivity.class, home).setup().visible();
    waitFor(() -> {
      Dialog d = ShadowDialog.getLatestDialog();
      // `getLatestDialog` is null until some dialog has been created, hence the null check before
      // `isShowing`.
      return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).containsAll(List.of("Version 2.0", "Faster start"));
    });
  }

  /**
   * Walks the tree depth-first and adds each shown `TextView`'s whole text, so `containsAll` needs
   * exact strings: a view reading "Version 2.0 beta" would not match "Version 2.0".
   */
  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 60 rounds. Each round moves the main looper clock 500 ms and sleeps 100 ms of real
    // time so background threads can progress: about 30 s of simulated time, 6 s real.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    // Checks once more after the loop, so a condition that turns true in the last round still
    // passes.
    assertTrue(condition.getAsBoolean());
  }
}
