package com.netease.cloudmusic.tv.podcast.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** A podcast's page: opened by its route with the podcast's id, it shows the podcast's name and its programs, and its details on demand. */
@RunWith(RobolectricTestRunner.class)
public class PodcastDetailActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void showsPodcastAndItsPrograms() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // as a podcast card opens it: the route with the podcast's id
    UrlRedirector.Companion.openRoute(app, "TvPodcastDetailActivity", Collections.singletonMap("PODCAST_ID", "501"));
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(PodcastDetailActivity.class.getName(), opened.getComponent().getClassName());
    Activity page = Robolectric.buildActivity(PodcastDetailActivity.class, opened).setup().get();
    View root = page.getWindow().getDecorView();
    waitFor(() -> shows(root, "Songs Behind the Songs") && shows(root, "Writing Morning Light") && shows(root, "The Low Tide Sessions"));
    // a program has no sing-along tracks: its row shows no sing button
    assertFalse(shownWithId(root, com.netease.cloudmusic.iot.ResourceIds.kSongBtn));

    // the details button opens the podcast's details over the page; BACK closes them and stays on the page
    page.findViewById(R.id.o0).performClick();
    waitFor(() -> page.findViewById(R.id.nn) != null && page.findViewById(R.id.nn).isShown());
    page.onBackPressed();
    assertFalse(page.findViewById(R.id.nn).isShown());
    assertFalse(page.isFinishing());
  }

  private static boolean shows(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) return false;
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  private static boolean shownWithId(View v, int id) {
    if (v.getId() == id && v.isShown()) return true;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        if (shownWithId(((ViewGroup) v).getChildAt(i), id)) return true;
      }
    }
    return false;
  }

  /** Runs the main looper while the page's background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
