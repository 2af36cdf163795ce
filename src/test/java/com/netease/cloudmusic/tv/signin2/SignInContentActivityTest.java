package com.netease.cloudmusic.tv.signin2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUris;

import java.time.Duration;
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
import start.ProgramStart;

/** Daily sign-in (job 14): for a signed-in user the sign-in page signs in for the day and says so. */
@RunWith(RobolectricTestRunner.class)
public class SignInContentActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void openingThePageSignsInForTheDay() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    ProgramStart.login(server);

    // as the home page's sign-in entry opens it
    KRouter.INSTANCE.route(new UriRequest(RuntimeEnvironment.getApplication(), RouterUris.buildUri(List.of("SignInActivity"))));
    SignInContentActivity page = Robolectric.buildActivity(SignInContentActivity.class, opened(SignInContentActivity.class)).setup().visible().get();
    // the page's sign-in block shows the day's sign-in done (the debug build's own toasts follow the server's "Signed in")
    waitFor(() -> ProgramStart.findText(page.getWindow().getDecorView(), "Signed in today") != null);
    // once loaded, the page's loading spinner is gone
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertNull("no loading spinner once the page has loaded", spinner(page.getWindow().getDecorView()));
  }

  /** A shown progress view under v, or null. */
  private static View spinner(View v) {
    if (v instanceof ProgressBar && v.isShown()) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View s = spinner(((ViewGroup) v).getChildAt(i));
        if (s != null) return s;
      }
    }
    return null;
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

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
