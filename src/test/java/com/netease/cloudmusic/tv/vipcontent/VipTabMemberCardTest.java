package com.netease.cloudmusic.tv.vipcontent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** The VIP tab's user card for a signed-in member names the member, not the guest's "未登录". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VipTabMemberCardTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void vipTabCardShowsTheMember() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent home = ProgramStart.home();
    assertNotNull("the start opens the home page", home);
    ProgramStart.login(server);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    TabLayout tabs = main.findViewById(R.id.hgTitle);
    waitFor(() -> tabs.getTabCount() > 0);
    // Every tab titled VIP is selected. A missing tab is not asserted here; the card's wait below
    // fails instead.
    for (int i = 0; i < tabs.getTabCount(); i++) if ("VIP".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
    ViewPager pager = main.findViewById(R.id.vpContent);
    // the user card names the signed-in member, not the guest's "未登录"
    waitFor(() -> pager.findViewById(R.id.cardBg) != null);
    View card = (View) pager.findViewById(R.id.cardBg).getParent();
    TextView name = card.findViewById(R.id.userName);
    // The name is polled rather than read once, because the card can show other text before the
    // member's data reaches it.
    waitFor(() -> "TV Listener".contentEquals(name.getText()));
  }

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 60 rounds of 500 ms on the looper's clock, with a 100 ms real sleep after each. That
    // is about 30 s of app time before the final assertion fails the test.
    for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }
}
