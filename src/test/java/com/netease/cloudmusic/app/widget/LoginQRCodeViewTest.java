package com.netease.cloudmusic.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.waitFor;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.netease.cloudmusic.timer.LiveEvents;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.TvLoginActivity;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/**
 * A login by QR code whose caller keeps it from the main page: once the phone confirms it, the login screen closes
 * and no login event goes out. (Its own class: each class starts the program once, in a fresh JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginQRCodeViewTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void loginWithTheMainPageReportOffPostsNoLoginEvent() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    TvLoginActivity screen = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
    DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login");
    String[] link = new String[1];
    waitFor(() -> (link[0] = ProgramStart.shownCode(dialog.getDialog())) != null);
    ((LoginQRCodeView) dialog.getDialog().findViewById(R.id.a15)).setReportLoginSuccessToMainActivity(false);
    int[] posted = {0};
    LiveEvents.NetworkState.loginState().observeForeverWithNoStick(value -> posted[0]++);
    ProgramStart.confirm(server, link[0]);
    waitFor(screen::isFinishing);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, posted[0]);
  }
}
