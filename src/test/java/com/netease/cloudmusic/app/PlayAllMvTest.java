package com.netease.cloudmusic.app;

import static org.junit.Assert.assertEquals;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.TvVideoActivity;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/** A playlist's play-all-MV button: list 401's songs carry their MVs, so OK on MV opens the MV player with Morning Light's MV. */
@RunWith(RobolectricTestRunner.class)
public class PlayAllMvTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void playAllMvOpensTheListsMv() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    Intent link = ProgramStart.open("nmcloudmusictv://ng/playlist/detail?LIST_ID=401", PlaylistActivity.class);
    PlaylistActivity page = Robolectric.buildActivity(PlaylistActivity.class, link).setup().visible().get();
    waitFor(() -> findText(page.getWindow().getDecorView(), "Morning Light") != null);
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT);
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT);
    waitFor(() -> page.findViewById(R.id.m5).isFocused());
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_ENTER);
    Intent mv = PlaylistActivityTest.opened(TvVideoActivity.class);
    assertEquals("601", mv.getStringExtra("VIDEO_ID"));
    TvVideoActivity player = Robolectric.buildActivity(TvVideoActivity.class, mv).setup().visible().get();
    // a key shows the controls: the playing MV's title (the list's entry came without its address: its detail brings it)
    ProgramStart.press(player.getWindow(), KeyEvent.KEYCODE_DPAD_UP);
    waitFor(() -> findText(player.getWindow().getDecorView(), "MorningLight(OfficialVideo)") != null);
  }
}
