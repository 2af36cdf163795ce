package com.netease.cloudmusic.tv.activity;

import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;
import com.netease.cloudmusic.tv.R;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.ProgramStart;
import start.TvVideoHost;

/** An MV opened by its link, as a TV's launcher delivers it: a key soon after its first frame shows its title and controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvVideoHost.Surfaces.class)
public class TvVideoLinkTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void aKeyShowsTheTitleAndControls() throws Exception {
    TvVideoHost.install();
    server = ApiServer.start(0);
    ProgramStart.run(server);
    TvVideoActivityTest.onWifi(RuntimeEnvironment.getApplication());
    // a TV has no touch screen; the link goes through the loading page, the splash and the home page
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    Intent link = ProgramStart.open("nmcloudmusictv://ng/videoplayer?VIDEO_ID=601&VIDEO_TYPE=3", TvVideoActivity.class);
    TvVideoActivity page = Robolectric.buildActivity(TvVideoActivity.class, link).setup().visible().get();
    waitFor(() -> !page.findViewById(R.id.loadingState).isShown() && TvVideoActivityTest.seconds(page) >= 1);
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_UP);
    waitFor(() -> findText(page.getWindow().getDecorView(), "MorningLight(OfficialVideo) - LinaPark") != null
        && page.findViewById(R.id.playSeekBar).isShown());
  }
}
