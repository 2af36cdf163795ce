/*
 * Checks the launch path through the splash. After the program starts against a local server, the
 * next started activity must be CommentCalenderActivity, and its shown text must come to include
 * the comment expected for today. The splash must then finish and leave a MainActivity intent
 * behind. texts gathers the shown text and waitFor polls the main looper for each step.
 */
package com.netease.cloudmusic.tv.commentcalender;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.tv.activity.MainActivity;

import java.time.Duration;
import java.time.LocalDate;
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
import start.ProgramStart;

/** Splash: the start's splash shows the server's comment of the day, then hands over to the home page. */
@RunWith(RobolectricTestRunner.class)
public class CommentCalenderActivityTest {
  /**
   * Expected comments, one of which is chosen by day of year modulo three, so the order of the
   * array decides which one is expected.
   */
  private static final String[] COMMENTS = {"A song for a slow morning.", "Played this on every train ride.", "The chorus stays with me all day."};
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void splashShowsTheDaysCommentThenOpensHome() throws Exception {
    server = ApiServer.start(0);
    // from the launcher: the start's next screen is the splash
    ProgramStart.start(server);
    Application app = RuntimeEnvironment.getApplication();
    Intent splash = shadowOf(app).getNextStartedActivity();
    assertNotNull(splash);
    // The intent's string serves as the failure message, so a wrong target shows up in the report.
    assertTrue(splash.toString(), splash.getComponent() != null && CommentCalenderActivity.class.getName().equals(splash.getComponent().getClassName()));
    CommentCalenderActivity page = Robolectric.buildActivity(CommentCalenderActivity.class, splash).setup().visible().get();
    // Worked example: day 45 gives 45 % 3 = 0, the first comment; day 100 gives 100 % 3 = 1, the
    // second.
    String today = COMMENTS[LocalDate.now().getDayOfYear() % COMMENTS.length];
    View root = page.getWindow().getDecorView();
    waitFor(() -> texts(root).stream().anyMatch(t -> t.contains(today)));

    // the splash closes by itself and opens the home page
    waitFor(page::isFinishing);
    // Taken after the splash finishes, so it is the intent the splash started on its way out.
    Intent next = shadowOf(app).getNextStartedActivity();
    assertNotNull(next);
    assertTrue(next.toString(), next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
  }

  /**
   * Collects, depth-first, the text of TextViews whose whole ancestor chain is visible, so hidden
   * views are never matched.
   */
  private static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
    }
    return out;
  }

  /**
   * Runs at most 60 rounds of 500 ms looper time and 100 ms real sleep; the final assert fails the
   * test if the condition still does not hold.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
