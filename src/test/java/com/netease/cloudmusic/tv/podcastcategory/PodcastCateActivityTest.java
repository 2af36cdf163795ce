package com.netease.cloudmusic.tv.podcastcategory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;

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
import start.ProgramStart;

/** Podcast categories (job 6): the page shows the server's categories as tabs and the podcasts of the chosen one. */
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
    // as the route /TVPodcastCateActivity hands CATE_ID on (a long, per the route table)
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PodcastCateActivity.class).putExtra("CATE_ID", 1L);
    Activity page = Robolectric.buildActivity(PodcastCateActivity.class, intent).setup().get();

    waitFor(() -> shown(page).contains("Bedtime Stories"));
    List<String> texts = shown(page);
    assertTrue(texts.toString(), texts.contains("Stories") && texts.contains("Music Talk") && texts.contains("Winter Tales"));
    assertFalse(texts.contains("Songs Behind the Songs"));

    // the other category's tab
    TabLayout categories = page.findViewById(R.id.tablayout_first);
    categories.getTabAt(1).select();
    waitFor(() -> shown(page).contains("Songs Behind the Songs") && !shown(page).contains("Bedtime Stories"));
  }

  /** The texts the page shows. */
  private static List<String> shown(Activity page) {
    List<String> out = new ArrayList<>();
    collect(page.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View v, List<String> out) {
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
    assertTrue(condition.getAsBoolean());
  }
}
