package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.netease.cloudmusic.tv.R;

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

/**
 * Login by QR code: the home page shows a new user the login dialog with its code; once the phone confirms
 * it, the dialog's own poll signs the user in and closes it, and the Mine tab shows the account with the log-out button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvLoginActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void codeConfirmedOnThePhoneSignsIn() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent home = null;
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) home = next;
    }
    assertNotNull(home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    String[] link = new String[1];
    waitFor(() -> (link[0] = ProgramStart.shownCode(ShadowDialog.getLatestDialog())) != null);
    Dialog dialog = ShadowDialog.getLatestDialog();

    // the phone reads the code and confirms; within a few seconds the dialog is gone
    ProgramStart.confirm(server, link[0]);
    for (int i = 0; i < 10 && dialog.isShowing(); i++) idle();
    assertFalse(dialog.isShowing());

    TabLayout tabs = main.findViewById(R.id.hgTitle);
    for (int i = 0; i < tabs.getTabCount(); i++) {
      if ("Mine".contentEquals(tabs.getTabAt(i).getText())) ((ViewPager) main.findViewById(R.id.vpContent)).setCurrentItem(i);
    }
    View root = main.getWindow().getDecorView();
    TextView[] name = new TextView[1];
    waitFor(() -> (name[0] = findText(root, "TV Listener")) != null);
    // the header's button beside the name
    View header = name[0];
    while (header.findViewById(R.id.apz) == null) header = (View) header.getParent();
    TextView logOut = header.findViewById(R.id.apz);
    assertTrue(logOut.isShown());
    assertEquals(main.getString(R.string.dcr), logOut.getText().toString());
  }

  private static void idle() throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    Thread.sleep(100);
  }
}
