/*
 * Drives the search screen end to end against a local API server. `searchFor` starts the program,
 * routes to the search URI and finds the started search activity. It then clicks each keyboard key
 * whose text equals a character of the word, checks the typed text, and clicks the first
 * suggestion row. `waitFor` runs the main looper in half-second steps with a short real sleep, so
 * the app's background calls can finish, and asserts the condition at the end. `withText` and
 * `texts` walk a view tree depth first; the static helpers are shared with `TVSearchNoResultTest`.
 */
package com.netease.cloudmusic.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.iot.ResourceIds;
import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUris;
import com.sankuai.waimai.router.core.UriRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** Search: keys typed on the screen's keyboard, the typed word's row picked, the server's matching songs listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TVSearchActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void typedKeywordListsMatchingSongs() throws Exception {
    // Port 0 lets the server take any free port; it is stored in the field before `searchFor` so
    // `stopServer` still stops it if the search fails.
    server = ApiServer.start(0);
    TVSearchActivity search = searchFor(server, "TRAIN");
    // the result page's song list: the server's songs whose title, artist or album holds the word
    waitFor(() -> search.findViewById(ResourceIds.tvSearchSongList) != null
        && withText(search.findViewById(ResourceIds.tvSearchSongList), "Last Train Home") != null);
    List<String> songs = new ArrayList<>();
    texts(search.findViewById(ResourceIds.tvSearchSongList), songs);
    // The check runs on the joined string of all row texts, so any row whose text contains "Neon
    // Rain" fails it.
    assertTrue(songs.toString(), !songs.toString().contains("Neon Rain"));
  }

  /** Starts the program, opens the search route, types the word on the screen's keyboard and picks the row that searches it. */
  static TVSearchActivity searchFor(ApiServer server, String word) throws Exception {
    ProgramStart.run(server);
    KRouter.INSTANCE.route(new UriRequest(RuntimeEnvironment.getApplication(), RouterUris.buildUri(Collections.singletonList("tv/search"))));
    Intent opened;
    // Drains the started-activity queue until it finds the search activity's intent or the queue
    // is empty; intents without a component are skipped, and an empty queue leaves `opened` null
    // for the assert below.
    do {
      opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    } while (opened != null && (opened.getComponent() == null || !TVSearchActivity.class.getName().equals(opened.getComponent().getClassName())));
    assertNotNull("the route opens the search screen", opened);
    TVSearchActivity search = Robolectric.buildActivity(TVSearchActivity.class, opened).setup().visible().get();

    ViewGroup keyboard = search.findViewById(ResourceIds.tvSearchKeyboard);
    // Each key is preceded by an idle so the previous click has landed; every child whose text
    // equals the character is clicked, and every child is cast to `TextView`, so a non-text child
    // would throw.
    for (char key : word.toCharArray()) {
      idle();
      for (int i = 0; i < keyboard.getChildCount(); i++) {
        if (String.valueOf(key).equals(((TextView) keyboard.getChildAt(i)).getText().toString())) keyboard.getChildAt(i).performClick();
      }
    }
    idle();
    assertEquals(word, ((TextView) search.findViewById(ResourceIds.tvSearchText)).getText().toString());
    // the suggestions list: its first row searches the typed word
    ViewGroup rows = search.findViewById(ResourceIds.tvSearchRcmdList);
    // The suggestion rows arrive asynchronously, so the wait holds until row 0 exists and contains
    // the typed word.
    waitFor(() -> rows.getChildCount() > 0 && withText(rows.getChildAt(0), word) != null);
    rows.getChildAt(0).performClick();
    return search;
  }

  /**
   * Returns the first `TextView` in depth-first order whose text contains the string. A
   * non-visible view cuts off its whole subtree, though only each view's own visibility is
   * checked, not its ancestors'.
   */
  static View withText(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = withText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Appends the text of every `TextView` under `v`, depth first, with no visibility check.
   */
  private static void texts(View v, List<String> out) {
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
  }

  /**
   * Advances the main looper's clock by 500 ms and runs every task that falls due.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  /** Runs the main looper while the app's background calls go on, until the condition holds. */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 60 rounds, about 30 s of looper time and 6 s of sleep. The final assert evaluates
    // the condition once more, so a condition met after the last round still passes.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      idle();
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
