/*
 * Drives the partner SDK's real-name check and anti-addiction service under Robolectric, setting
 * the SDK's static context and limit by hand. The first test runs the check task directly and
 * expects its callback to fail with code 1. It then follows the started activity to the real-name
 * page, where BACK must send the exit broadcast and finish the page. The second test sets an
 * always-blocked limit and starts the service. It expects the reminder page with the limit's tip,
 * then polls the report database for the kept event.
 */
package com.ju.component.rights.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ju.api.base.ICallback;
import com.ju.component.rights.gamesdk.activity.RealNameActivity;
import com.ju.component.rights.gamesdk.activity.ReminderActivity;
import com.ju.component.rights.gamesdk.entity.SdkSceneResponse;
import com.ju.component.rights.gamesdk.service.AntiAddService;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The partner rights SDK's real-name check and anti-addiction limit; the partner's servers are not here. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAndAntiAddictionTest {

  /** No real-name record comes back: the user counts as unverified and must verify; leaving unverified exits. */
  @Test
  public void unverifiedUserIsSentToRealNameAndLeavingExits() {
    Application app = RuntimeEnvironment.getApplication();
    // Set before the task runs, since the SDK code under test takes its context from this static
    // field.
    GameSdkUtils.appContext = app;
    RealNameCheckTask check = new RealNameCheckTask();
    check.gameSdk = GameSdk.getInstance();
    // A one-element array lets the anonymous callback write a result. -1 marks an unexpected
    // success, and 0 means no callback came.
    int[] failure = {0};
    check.callback = new ICallback<Object>() {
      @Override public void onSuccess(Object o) { failure[0] = -1; }
      @Override public void onFailure(int code, String msg) { failure[0] = code; }
    };
    check.run();
    assertEquals(1, failure[0]);
    // Runs the tasks queued on the main looper, so an activity start made from there is recorded
    // before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(RealNameActivity.class.getName(), started.getComponent().getClassName());

    RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, started).setup().get();
    assertEquals(View.VISIBLE, page.findViewById(R.id.j).getVisibility());
    boolean[] exit = {false};
    // Registered before BACK is pressed, so a broadcast sent while the key is handled is caught.
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context c, Intent i) { exit[0] = true; }
    }, new IntentFilter("com.hisense.hitvgame.sdk.exitApp"));
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
    // Both must hold: the exit broadcast arrived, and the page itself is finishing.
    assertTrue(exit[0] && page.isFinishing());
  }

  /** In the blocked hours the service shows the limit's tip, and the page's view is kept as a report until sent. */
  @Test
  public void blockedHoursShowTheReminder() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    GameSdkUtils.appContext = app;
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b");
    // the partner's limit: from hour 0 to hour 0, every hour is blocked
    SdkSceneResponse.CommonInfo limit = new SdkSceneResponse.CommonInfo();
    limit.tip = "No play now";
    limit.durationMinutes = 60;
    limit.antiAddictionSwitch = 1;
    // A static field, so this limit stays in place for any later code in the same process.
    GameSdkUtils.commonInfo = limit;
    // startCommand(0, 1) passes no flags and start id 1.
    Robolectric.buildService(AntiAddService.class).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(ReminderActivity.class.getName(), started.getComponent().getClassName());

    ReminderActivity page = Robolectric.buildActivity(ReminderActivity.class, started).setup().get();
    assertEquals("No play now", ((TextView) page.findViewById(R.id.o)).getText().toString());
    long kept = 0;
    // Waits for the report row for up to 50 polls of 100 ms, about five seconds, and stops at the
    // first non-zero count.
    for (int i = 0; i < 50 && kept == 0; i++) {
      Thread.sleep(100);
      if (app.getDatabasePath("report.db").exists()) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("report.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
          // Counts rows with event code 200002 and type 2; exactly one is expected.
          kept = android.database.DatabaseUtils.queryNumEntries(db, "report", "event_code='200002' AND type=2");
        } catch (RuntimeException tableNotYetMade) {
          kept = 0;
        }
      }
    }
    assertEquals(1, kept);
  }
}
