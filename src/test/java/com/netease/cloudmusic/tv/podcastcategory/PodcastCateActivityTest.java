/*
 * Checks that the category page opened by its route shows the category whose id the route names,
 * switches podcasts when another tab is chosen, and opens a podcast's page from its card. Texts
 * are gathered from visible views only, and waitFor advances the main looper with short real
 * sleeps until a condition holds or about 60 rounds pass. After a tab change the wait also needs
 * the previous category's podcast gone, so a stale grid does not pass. The card click is checked
 * through the started intent and its podcast id extra.
 */
package com.netease.cloudmusic.tv.podcastcategory;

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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.podcast.detail.PodcastDetailActivity;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** Podcast categories: the page shows the server's categories as tabs and the podcasts of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class PodcastCateActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void showsCategoriesAndTheirPodcasts() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // as the podcast tab's category card opens it
    Application app = RuntimeEnvironment.getApplication();
    // The start is read right after the route call, with no looper idle in between.
    UrlRedirector.Companion.openRoute(app, "TVPodcastCateActivity", Map.of("CATE_ID", "2"));
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(PodcastCateActivity.class.getName(), intent.getComponent().getClassName());
    Activity page = Robolectric.buildActivity(PodcastCateActivity.class, intent).setup().get();

    // the category the route names is the one shown
    waitFor(() -> shown(page).contains("Songs Behind the Songs"));
    // The category tabs and the chosen category's podcast are read from one snapshot.
    List<String> texts = shown(page);
    assertTrue(texts.toString(), texts.contains("Stories") && texts.contains("Music Talk"));
    // The other category's podcast must be absent while the named category is shown.
    assertFalse(texts.contains("Bedtime Stories"));

    // the other category's tab
    TabLayout categories = page.findViewById(R.id.tablayout_first);
    // Tab 0 is the other category here; the wait below also needs the first category's podcast
    // gone.
    categories.getTabAt(0).select();
    waitFor(() -> shown(page).contains("Bedtime Stories") && shown(page).contains("Winter Tales") && !shown(page).contains("Songs Behind the Songs"));

    // a podcast card opens that podcast's page
    RecyclerView grid = page.findViewById(R.id.listView);
    // getChildAt(0) is the first card the grid has attached.
    grid.getChildAt(0).performClick();
    // Idling runs the click's posted work so the detail page's start is recorded.
    shadowOf(Looper.getMainLooper()).idle();
    Intent detail = shadowOf(app).getNextStartedActivity();
    assertEquals(PodcastDetailActivity.class.getName(), detail.getComponent().getClassName());
    // The podcast id travels as a string extra, not a number.
    assertEquals("502", detail.getStringExtra("PODCAST_ID"));
  }

  /** The texts the page shows. */
  private static List<String> shown(Activity page) {
    List<String> out = new ArrayList<>();
    collect(page.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    // Returning at any view not shown skips the whole hidden subtree.
    if (!v.isShown()) return;
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
  }

  /** Runs the main looper while the page's background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    // The condition is checked once more, so running out of rounds fails the test instead of
    // returning.
    assertTrue(condition.getAsBoolean());
  }
}
