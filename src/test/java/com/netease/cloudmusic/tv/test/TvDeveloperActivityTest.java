package com.netease.cloudmusic.tv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.MainActivity;
import com.netease.cloudmusic.utils.AppSettings;

import java.time.Duration;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/** Developer screen (job 37): in a debuggable build the home page's logo opens it; its quality entry stores the chosen play quality. */
@RunWith(RobolectricTestRunner.class)
public class TvDeveloperActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void homeLogoOpensItAndQualityEntryStoresTheChoice() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    MainActivity main = Robolectric.buildActivity(MainActivity.class, opened(MainActivity.class)).setup().visible().get();
    // the header is set up a moment after the home page shows
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    View logo = main.findViewById(R.id.ivHomeLogo);
    assertTrue(logo.isFocusable());
    logo.performClick();
    TvDeveloperActivity dev = Robolectric.buildActivity(TvDeveloperActivity.class, opened(TvDeveloperActivity.class)).setup().visible().get();

    dev.getBinding().rowEleven.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // the fourth quality (index 3) is picked, and the dialog closed with back
    dialog.getListView().performItemClick(dialog.getListView().getChildAt(3), 3, 3);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(TvDeveloperActivity.Companion.getQualityValues()[3].intValue(), AppSettings.Companion.getPlayQuality());
    dialog.dismiss();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(TvDeveloperActivity.Companion.getQualityNames()[3], dev.getBinding().currentQuality.getText().toString());
  }

  /** The activity of that class that the app started last, as the system would start it. */
  private static Intent opened(Class<?> activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    Intent next, found = null;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) found = next;
    }
    assertNotNull("opens " + activity.getSimpleName(), found);
    return found;
  }
}
