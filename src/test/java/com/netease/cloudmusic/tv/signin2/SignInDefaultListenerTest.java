package com.netease.cloudmusic.tv.signin2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static start.ProgramStart.findText;
import static start.ProgramStart.waitFor;

import android.view.KeyEvent;
import android.view.View;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.ProgramStart;

/** Daily sign-in: a listener without VIP sees the reward, the week's calendar and the reminder's button. */
@RunWith(RobolectricTestRunner.class)
public class SignInDefaultListenerTest {
  private ApiServer server;

  @After
  public void stopServer() {
    // This runs after each test, whether the test passed or failed.
    ProgramStart.stop(server);
  }

  @Test
  public void theRewardTheWeekAndTheReminderShow() throws Exception {
    server = ApiServer.start(0);
    // The true makes the helper call the stub's vip/end route before the login, so the listener
    // signs in without VIP.
    SignInContentActivity page = SignInContentActivityTest.signInAndOpen(server, true);
    View root = page.getWindow().getDecorView();
    // The sign-in is waited for first, because the asserts that follow check their texts only
    // once, without waiting.
    waitFor(() -> findText(root, "Signed in today") != null);
    assertNotNull("the reward", findText(root, "Sign-in reward"));
    assertNotNull("the reward's card", findText(root, "1 day of TV VIP"));
    assertNotNull("the week's calendar", findText(root, "This week"));
    assertNotNull("today signed in the calendar", findText(root, "Signed"));
    assertNull(SignInContentActivityTest.spinner(root));
    // the reminder's button, left of Rules: pressed, it turns the reminder on
    waitFor(() -> findText(root, "Remind me to sign in") != null);
    // The focus is expected to rest on Rules, so one LEFT reaches the reminder's button. CENTER
    // presses it, and the confirmation is waited for because it appears only after the press is
    // handled.
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT);
    ProgramStart.press(page.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
    waitFor(() -> findText(root, "Sign-in reminder on") != null);
  }
}
