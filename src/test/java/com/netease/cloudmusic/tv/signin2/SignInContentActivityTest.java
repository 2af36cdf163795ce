package com.netease.cloudmusic.tv.signin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/** Daily sign-in: a member opens the sign-in page by its link; it signs in for the day and says so. */
@RunWith(RobolectricTestRunner.class)
public class SignInContentActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void aMemberSeesTheDaySignedInAndNoSpinner() throws Exception {
    server = ApiServer.start(0);
    SignInContentActivity page = signInAndOpen(server, false);
    View root = page.getWindow().getDecorView();
    waitFor(() -> findText(root, "Signed in today") != null);
    // under the member's short block, mid-screen, the list's last row: the back-to-top button says what it is
    waitFor(() -> findText(root, "回到顶部") != null);
    // the user moves down to it and presses it: the focus goes back up to the block, and the page stays loaded
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals("回到顶部", ((TextView) root.findFocus()).getText().toString());
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertEquals("Rules", ((TextView) root.findFocus()).getText().toString());
    assertNull("no loading spinner once the page has loaded", spinner(root));
    assertNotNull(findText(root, "Signed in today"));
  }

  /** The start and the QR login (the listener's membership run out before, when asked), then the sign-in page by its link. */
  static SignInContentActivity signInAndOpen(ApiServer server, boolean vipEnded) throws Exception {
    ProgramStart.run(server);
    if (vipEnded) {
      try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/vip/end").openStream()) {
        in.readAllBytes();
      }
    }
    ProgramStart.login(server);
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    // as the TV's launcher delivers the link: the loading page, the splash and the home page lead to the page
    Intent link = ProgramStart.open("nmcloudmusictv://ng/SignInActivity", SignInContentActivity.class);
    return Robolectric.buildActivity(SignInContentActivity.class, link).setup().visible().get();
  }

  /** A shown progress view under v (in no hidden parent), or null. */
  static View spinner(View v) {
    if (v instanceof ProgressBar && v.isShown()) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View s = spinner(((ViewGroup) v).getChildAt(i));
        if (s != null) return s;
      }
    }
    return null;
  }
}
