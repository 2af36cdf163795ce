package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cloudmusic.app.LoadingActivity;
import com.netease.cloudmusic.audio.auth.AuthState;
import com.netease.cloudmusic.audio.auth.LoginApi;
import com.netease.cloudmusic.network.ApiClient;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The program's start as the tests of the jobs run it: the launcher, the privacy dialog's Agree, the permission step. */
public final class ProgramStart {
  private ProgramStart() {}

  /** Points the app at the API server stand-in and runs the start; the start-up work after the permission step has run. */
  public static void run(ApiServer server) {
    Application app = RuntimeEnvironment.getApplication();
    // as the system does: a bound service that the manifest declares is created and bound
    System.setProperty("robolectric.bindRealServices", "true");
    // the debug domain setting as an earlier start left it (saved and applied), so start-up requests made while the
    // domain broadcast below is still queued go to the stand-in as well
    ApiClient.getInstance().changeDomain("127.0.0.1:" + server.port());
    app.sendStickyBroadcast(new Intent("com.netease.cloudmusic.action.CHANGE_DOMAIN").setPackage(app.getPackageName())
        .putExtra("domain", "127.0.0.1:" + server.port()));
    Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    idle();
    ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    idle();
    ShadowActivity.PermissionsRequest asked = shadowOf(loading).getLastRequestedPermission();
    shadowOf(app).grantPermissions(asked.requestedPermissions);
    loading.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    idle();
  }

  /** The QR login's calls, as the login screen makes them; the phone (the stand-in's confirm call) confirms the code in between. */
  public static void login(ApiServer server) throws Exception {
    String key = LoginApi.requestLoginKey();
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/qrcode/confirm?key=" + key).openStream()) {
      in.readAllBytes();
    }
    assertEquals(AuthState.AUTH_SUCCESS, LoginApi.checkQrLoginState(key));
  }

  /** Runs the main looper (the app's timers) while its background calls go on, until the condition holds. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** The shown text view under v whose text holds the given text, or null. */
  public static TextView findText(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return (TextView) v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        TextView t = findText(((ViewGroup) v).getChildAt(i), text);
        if (t != null) return t;
      }
    }
    return null;
  }

  public static void stop(ApiServer server) {
    System.clearProperty("robolectric.bindRealServices");
    if (server != null) server.stop();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
  }
}
