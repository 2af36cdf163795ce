/*
 * Drives the settings page with remote keys on a television-sized configuration. After the quality
 * options load, DOWN is pressed until the focus reaches the view holding 歌词翻译, and RIGHT then
 * moves it to the 后台播放 row. The row's focus, its focused background and its switch are checked,
 * then OK must turn the switch on. Each key press is followed by a second of main-looper time so
 * focus and state changes settle.
 */
package com.netease.cloudmusic.tv.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ProgramStart.findText;
import static start.ProgramStart.press;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import com.netease.cloudmusic.app.activity.TVSettingActivity;
import com.netease.cloudmusic.tv.R;
import java.time.Duration;
import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.ProgramStart;

/** 后台播放 sits below the quality grid: DOWN from the settings page reaches it (it stuck on 标准), shows it focused, and OK switches it on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class BackgroundPlaySettingTest {
  private ApiServer server;

  @After
  public void stop() {
    ProgramStart.stop(server);
  }

  @Test
  public void downReachesBackgroundPlayAndOkSwitchesIt() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    TVSettingActivity page = Robolectric.buildActivity(TVSettingActivity.class,
        ProgramStart.open("nmcloudmusictv://ng/setting/activity", TVSettingActivity.class)).setup().visible().get();
    View root = page.getWindow().getDecorView();
    // The page is ready once the quality option 标准 is shown.
    ProgramStart.waitFor(() -> findText(root, "标准") != null);
    // At most 10 DOWN presses; each is checked against the newly focused view.
    for (int i = 0; i < 10 && findText(root.findFocus(), "歌词翻译") == null; i++) {
      press(page.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN);
      idle();
    }
    press(page.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT);
    idle();
    // The label's parent is taken as the row, so focus and background are checked on the whole
    // row.
    View row = (View) findText(root, "后台播放").getParent();
    assertTrue(row.hasFocus());
    // The focused row draws its focused shape, so a listener sees which switch OK changes.
    assertTrue(row.getBackground() != null && row.getBackground().getCurrent() instanceof GradientDrawable);
    CompoundButton onOff = row.findViewById(R.id.switchOpenAndClose);
    // The switch starts off, so seeing it on after OK shows the press toggled it.
    assertFalse(onOff.isChecked());
    press(page.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER);
    idle();
    assertTrue(onOff.isChecked());
  }

  /**
   * Runs whatever the main looper has due within the next second of its clock.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
