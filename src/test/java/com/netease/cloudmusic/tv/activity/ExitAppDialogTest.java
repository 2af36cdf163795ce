package com.netease.cloudmusic.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.press;
import static start.ProgramStart.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import java.time.Duration;
import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.ProgramStart;

/** BACK on the home tab: the dialog asks about leaving the app, not signing out, and OK on 取消 keeps the home page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ExitAppDialogTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void backOnHomeAsksToLeaveTheApp() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Intent home = ProgramStart.home();
    assertNotNull("the start opens the home page", home);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
    // the home page's start: a guest is shown the login popup
    waitFor(() -> keyWindow(main) != main.getWindow());
    // as the runner's BACK keys, each to the window that has the keys: the popup closes, the focus goes up to the
    // tabs, and BACK on the home tab asks about leaving
    Dialog dialog = null;
    for (int i = 0; i < 4 && dialog == null; i++) {
      press(keyWindow(main), KeyEvent.KEYCODE_BACK);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      Dialog top = ShadowDialog.getLatestDialog();
      if (top.isShowing() && findText(top.getWindow().getDecorView(), "取消") != null) dialog = top;
    }
    assertNotNull("BACK on the home tab shows a dialog with 取消", dialog);
    View box = dialog.getWindow().getDecorView();
    assertNotNull(findText(box, "确定要退出吗？"));
    assertNull(findText(box, "退出登录"));
    assertEquals("取消", ((TextView) box.findFocus()).getText().toString());
    assertEquals("确定", ((TextView) box.findFocus().focusSearch(View.FOCUS_LEFT)).getText().toString());
    press(dialog.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
    Dialog shown = dialog;
    waitFor(() -> !shown.isShowing());
    assertFalse(main.isFinishing());
  }

  /** The window that has the keys, as on a TV: the latest dialog that the page shows, else the page's own. */
  private static Window keyWindow(MainActivity main) {
    Dialog top = ShadowDialog.getLatestDialog();
    return top != null && top.isShowing() ? top.getWindow() : main.getWindow();
  }
}
