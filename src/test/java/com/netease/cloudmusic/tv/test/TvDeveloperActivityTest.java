package com.netease.cloudmusic.tv.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/** Developer screen: in a debuggable build the home page's logo opens it by the remote's keys; its quality row, reached by DOWN and opened by OK, stores the chosen play quality. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvDeveloperActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void homeLogoOpensItAndQualityEntryStoresTheChoice() throws Exception {
    // a TV has no touch screen: its windows give focus to a view at once
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    server = ApiServer.start(0);
    ProgramStart.run(server);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, opened(MainActivity.class)).setup().visible().get();
    // the guest's login dialog comes up over the home page, and BACK closes it
    waitFor(() -> ProgramStart.shownCode(ShadowDialog.getLatestDialog()) != null);
    Dialog login = ShadowDialog.getLatestDialog();
    ProgramStart.press(login.getWindow(), KeyEvent.KEYCODE_BACK);
    waitFor(() -> !login.isShowing());
    // BACK takes the focus to the tabs, UP to the logo over them, and OK on it opens the developer screen
    View decor = main.getWindow().getDecorView();
    String trail = "";
    for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_UP}) {
      ProgramStart.press(main.getWindow(), key);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      trail += " > " + decor.findFocus();
    }
    View logo = main.findViewById(R.id.ivHomeLogo);
    assertTrue("the logo has the focus:" + trail, logo.isFocused());
    ProgramStart.press(main.getWindow(), KeyEvent.KEYCODE_ENTER);
    TvDeveloperActivity dev = Robolectric.buildActivity(TvDeveloperActivity.class, opened(TvDeveloperActivity.class)).setup().visible().get();

    // DOWN walks the screen's lines to the quality row, and OK on it opens the quality dialog
    View quality = dev.getBinding().rowEleven;
    for (int i = 0; i < 20 && !quality.isFocused(); i++) {
      ProgramStart.press(dev.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertTrue("the quality row has the focus: " + dev.getWindow().getDecorView().findFocus(), quality.isFocused());
    ProgramStart.press(dev.getWindow(), KeyEvent.KEYCODE_ENTER);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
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
