package com.netease.cloudmusic.tv.dolbyregion;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;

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

/** The Dolby region: on a TV with a Dolby decoder the home page has the Dolby tab, whose page shows the server's blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = TvVideoHost.DolbyDecoder.class)
public class DolbyRegionFragmentTest {
  private ApiServer server;

  @After
  public void stop() {
    System.clearProperty("app.tv.dolby");
    ProgramStart.stop(server);
  }

  @Test
  public void dolbyTabShowsItsBlocks() throws Exception {
    System.setProperty("app.tv.dolby", "true");
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent home = ProgramStart.home();
    assertNotNull("the start opens the home page", home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    waitFor(() -> tabs.getTabCount() > 0);
    int dolby = -1;
    for (int i = 0; i < tabs.getTabCount(); i++) if ("Dolby".contentEquals(tabs.getTabAt(i).getText())) dolby = i;
    assertTrue("the home page has the Dolby tab", dolby >= 0);
    tabs.getTabAt(dolby).select();
    ViewPager pager = main.findViewById(R.id.vpContent);
    // the region's blocks: its playlists and its songs
    waitFor(() -> findText(pager, "Dolby Atmos playlists") != null && findText(pager, "Fresh Finds") != null
        && findText(pager, "Dolby Atmos songs") != null);
  }
}
