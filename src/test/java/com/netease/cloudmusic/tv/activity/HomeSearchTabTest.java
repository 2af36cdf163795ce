/*
 * Opens the home page's search tab through the tvmain link with the TAB_SEARCH_CONTENT tab code
 * and types A then B on its on-screen keyboard. It then checks that the search text reads "AB",
 * clicks delete, and checks that it reads "A". The server is kept in a field so that the @After
 * method can stop it even when a wait fails.
 */
package com.netease.cloudmusic.tv.activity;

import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.iot.ResourceIds;

import java.util.List;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** The home page's search tab as the TV launcher's link opens it: what is typed on its keyboard shows, and delete takes off the last letter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeSearchTabTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void searchTabShowsWhatIsTyped() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent link = ProgramStart.open("nmcloudmusictv://ng/homepage/tvmain?tabCode=TAB_SEARCH_CONTENT", MainActivity.class);
    MainActivity home = Robolectric.buildActivity(MainActivity.class, link).setup().visible().get();
    // The keys can appear after setup, so the test waits for a ViewGroup with at least one child;
    // otherwise the loop below could find nothing to click.
    waitFor(() -> home.findViewById(ResourceIds.tvSearchKeyboard) instanceof ViewGroup && ((ViewGroup) home.findViewById(ResourceIds.tvSearchKeyboard)).getChildCount() > 0);
    ViewGroup keyboard = home.findViewById(ResourceIds.tvSearchKeyboard);
    for (String letter : List.of("A", "B")) {
      for (int i = 0; i < keyboard.getChildCount(); i++) {
        // Every child is cast to TextView, so every key must be one. A label that occurs twice
        // would be clicked twice.
        if (letter.equals(((TextView) keyboard.getChildAt(i)).getText().toString())) keyboard.getChildAt(i).performClick();
      }
      // Idling the main looper after each letter lets that click's posted work run before the next
      // letter is pressed.
      shadowOf(Looper.getMainLooper()).idle();
    }
    TextView typed = home.findViewById(ResourceIds.tvSearchText);
    // The text is polled rather than asserted at once, since it may update after the clicks
    // return.
    waitFor(() -> "AB".equals(typed.getText().toString()));
    home.findViewById(ResourceIds.tvSearchDelete).performClick();
    waitFor(() -> "A".equals(typed.getText().toString()));
  }
}
