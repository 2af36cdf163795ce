/*
 * Checks that remote keys on a podcast page play the chosen program. The test opens the podcast
 * page from a deep link, waits for its title, then sends DOWN, DOWN and OK. It then builds the
 * program player from the started intent and waits for the page container and the play service to
 * show the program. It reuses the Wi-Fi setup and started-intent lookup of
 * ProgramPlayerActivityV2Test.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2;

import static com.netease.cloudmusic.tv.activity.newplayer.v2.ProgramPlayerActivityV2Test.onWifi;
import static com.netease.cloudmusic.tv.activity.newplayer.v2.ProgramPlayerActivityV2Test.opened;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.podcast.detail.PodcastDetailActivity;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** A program picked by keys on its podcast's page plays: DOWN from the play button goes into the program list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ProgramPickTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void downDownOkPlaysTheSecondProgram() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    // The player needs a network with internet before it will stream.
    onWifi(RuntimeEnvironment.getApplication());
    // The deep link is turned into the intent that starts this page class.
    Intent link = ProgramStart.open("nmcloudmusictv://ng/TvPodcastDetailActivity?PODCAST_ID=501", PodcastDetailActivity.class);
    Activity page = Robolectric.buildActivity(PodcastDetailActivity.class, link).setup().visible().get();
    waitFor(() -> findText(page.getWindow().getDecorView(), "The Low Tide Sessions") != null);

    // Focus starts on the play button; the first DOWN moves into the program list and the second
    // to its second entry, which OK then plays.
    for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
      ProgramStart.press(page.getWindow(), key);
    }
    // Drains started intents and builds the player from the last one for this class.
    Activity player = Robolectric.buildActivity(ProgramPlayerActivityV2.class, opened(ProgramPlayerActivityV2.class)).setup().visible().get();
    waitFor(() -> findText(player.findViewById(R.id.a__), "The Low Tide Sessions") != null);
    waitFor(() -> PlayService.isPlayingProgram() && "The Low Tide Sessions".equals(PlayService.getPlayingProgram().getName()));
  }
}
