package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.startup.InitializationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.cloudmusic.app.LoadingActivity;
import com.netease.cloudmusic.network.ApiClient;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.tv.activity.MainActivity;
import com.netease.cloudmusic.tv.activity.TvLoginActivity;
import com.netease.cloudmusic.tv.commentcalender.CommentCalenderActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import apiserver.ApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The program's start as the tests of the jobs run it: the launcher, the privacy dialog's Agree, the permission step, the splash; the QR login. */
public final class ProgramStart {
  private ProgramStart() {}

  /**
   * Points the app at the API server stand-in and runs the start, as a user sees it: the launcher, the privacy
   * dialog's Agree, the permission step; then the splash the launcher opens runs its course and opens the home page.
   */
  public static void run(ApiServer server) {
    start(server);
    Intent splash = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    if (splash != null && splash.getComponent() != null && CommentCalenderActivity.class.getName().equals(splash.getComponent().getClassName())) {
      shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      splash(splash);
    }
  }

  /** The home page the app opens next, through the splash it opens on the way; null when it opens none within the wait. */
  public static Intent home() throws InterruptedException {
    Intent home = null;
    for (int i = 0; i < 60 && home == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
      for (Intent next; home == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        String started = next.getComponent() == null ? "" : next.getComponent().getClassName();
        if (started.equals(CommentCalenderActivity.class.getName())) splash(next);
        if (started.equals(MainActivity.class.getName())) home = next;
      }
    }
    return home;
  }

  /** The splash runs its course (its comment or ad) until it closes and opens the home page. */
  private static void splash(Intent splash) {
    Activity page = Robolectric.buildActivity(CommentCalenderActivity.class, splash).setup().visible().get();
    try {
      for (int i = 0; i < 100 && !page.isFinishing(); i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(100);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The start up to the screen the launcher opens next (the splash, or the home page), which is left to the test. */
  public static void start(ApiServer server) {
    start(server, dialog -> {
      dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
      dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    });
  }

  /** The start, with the user's own way of agreeing in the privacy dialog (the TV's remote, or a finger on a phone). */
  public static void start(ApiServer server, Consumer<Dialog> agree) {
    Application app = RuntimeEnvironment.getApplication();
    // a TV's display draws frames as time passes: a frame that an animation asks for does not move the clock on
    // (by default Robolectric does, so a long animation ran its whole time, and a song's, within one step)
    ShadowChoreographer.setPaused(true);
    host();
    // as the system does: a bound service that the manifest declares is created and bound
    System.setProperty("robolectric.bindRealServices", "true");
    // the debug domain setting as an earlier start left it (saved and applied), so start-up requests made while the
    // domain broadcast below is still queued go to the stand-in as well
    ApiClient.getInstance().changeDomain("127.0.0.1:" + server.port());
    app.sendStickyBroadcast(new Intent("com.netease.cloudmusic.action.CHANGE_DOMAIN").setPackage(app.getPackageName())
        .putExtra("domain", "127.0.0.1:" + server.port()));
    Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    idle();
    agree.accept(ShadowDialog.getLatestDialog());
    idle();
    ShadowActivity.PermissionsRequest asked = shadowOf(loading).getLastRequestedPermission();
    shadowOf(app).grantPermissions(asked.requestedPermissions);
    loading.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    idle();
  }

  /**
   * The QR login as a user signs in on the login screen (which its link opens): the phone reads the code the screen
   * shows and confirms it; the screen's own poll then signs in, fetches the account and closes.
   */
  public static void login(ApiServer server) throws Exception {
    TvLoginActivity screen = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
    DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("login");
    String[] link = new String[1];
    waitFor(() -> (link[0] = shownCode(dialog.getDialog())) != null);
    confirm(server, link[0]);
    waitFor(screen::isFinishing);
  }

  /** The phone: it has read the link off the QR code, and the user confirms the login on it. */
  public static void confirm(ApiServer server, String link) throws Exception {
    String key = Uri.parse(link).getQueryParameter("key");
    assertNotNull(link, key);
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/qrcode/confirm?key=" + key).openStream()) {
      in.readAllBytes();
    }
  }

  /** The link in the QR code that the dialog shows, as a phone's camera reads it off the screen, or null while it shows none. */
  public static String shownCode(Dialog dialog) {
    return dialog == null || !dialog.isShowing() ? null : decode(dialog.getWindow().getDecorView());
  }

  static String decode(View v) {
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        String s = decode(((ViewGroup) v).getChildAt(i));
        if (s != null) return s;
      }
    }
    Drawable d = v instanceof ImageView && v.isShown() ? ((ImageView) v).getDrawable() : null;
    if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return null;
    // the code is black on transparent: put it on white as a screen shows it
    Bitmap b = ((BitmapDrawable) d).getBitmap();
    int w = b.getWidth(), h = b.getHeight(), m = 16;
    int[] px = new int[(w + 2 * m) * (h + 2 * m)];
    Arrays.fill(px, 0xFFFFFFFF);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        if (Color.alpha(b.getPixel(x, y)) > 128) px[(y + m) * (w + 2 * m) + x + m] = b.getPixel(x, y) | 0xFF000000;
      }
    }
    try {
      // a whole code, square to the camera (the finder-pattern search alone misses some codes' patterns)
      return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w + 2 * m, h + 2 * m, px))),
          Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    } catch (Exception e) {
      return null;
    }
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

  /**
   * As the TV's launcher opens a link: the activity the manifest resolves for it is created, then each activity the
   * app starts from it, as the system would (each going behind the next: paused and stopped), until it starts the
   * given screen, whose intent is returned.
   */
  @SuppressWarnings("unchecked")
  public static Intent open(String link, Class<? extends Activity> screen) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    while (shadowOf(app).getNextStartedActivity() != null) {
      // screens started before the link are left behind
    }
    Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    ActivityController<? extends Activity> below = null;
    for (int i = 0; i < 100; i++) {
      if (next != null && next.getComponent() == null) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
        if (ri != null) next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
      }
      if (next != null && next.getComponent() != null) {
        if (below != null) below.pause().stop();
        if (screen.getName().equals(next.getComponent().getClassName())) return next;
        below = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Thread.sleep(100);
      next = shadowOf(app).getNextStartedActivity();
    }
    throw new AssertionError(link + " opens no " + screen.getSimpleName());
  }

  /**
   * A key down and up, as the window's view root hands them on: first to the window, then an arrow no view took moves the focus
   * and a media key goes to the media-button receiver.
   * Presses come a user's pace apart (the home page drops a key down within 150 ms of the last one, in real time).
   */
  public static void press(Window window, int code) {
    try {
      Thread.sleep(200);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      KeyEvent event = new KeyEvent(action, code);
      boolean handled = window.getCallback().dispatchKeyEvent(event);
      if (!handled && KeyEvent.isMediaSessionKey(code)) mediaButton(new KeyEvent(now, now + action, action, code, 0));
      if (handled || action != KeyEvent.ACTION_DOWN) continue;
      int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
          : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
      if (direction == 0) continue;
      ViewGroup root = (ViewGroup) window.getDecorView();
      View focused = root.findFocus();
      if (focused == null) { root.restoreDefaultFocus(); continue; }
      View next = focused.focusSearch(direction);
      if (next != null && next != focused) {
        Rect rect = new Rect();
        focused.getFocusedRect(rect);
        root.offsetDescendantRectToMyCoords(focused, rect);
        root.offsetRectIntoDescendantCoords(next, rect);
        if (next.requestFocus(direction, rect)) continue;
      }
      root.dispatchUnhandledMove(focused, direction);
    }
  }

  /** The shown view under v whose id is named so, else the shown text view holding that text; null when neither shows. */
  public static View find(View v, String name) {
    View byId = v.findViewById(v.getResources().getIdentifier(name, "id", v.getContext().getPackageName()));
    return byId != null && byId.isShown() ? byId : findText(v, name);
  }

  /** A finger's tap, down and up at the middle of the view, handed to the window as the view root does. */
  public static void tap(Window window, View target) {
    int[] at = new int[2];
    target.getLocationInWindow(at);
    float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent event = MotionEvent.obtain(now, now + 50 * action, action, x, y, 0);
      window.getCallback().dispatchTouchEvent(event);
      event.recycle();
    }
  }

  /** A finger's drag across the view from its middle, by dx, dy pixels, in small moves as a touch screen reports them. */
  public static void swipe(Window window, View target, int dx, int dy) {
    int[] at = new int[2];
    target.getLocationInWindow(at);
    float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    for (int i = 0; i <= 11; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      float f = Math.min(i, 10) / 10f;
      MotionEvent event = MotionEvent.obtain(now, now + 30 * i, action, x + dx * f, y + dy * f, 0);
      window.getCallback().dispatchTouchEvent(event);
      event.recycle();
    }
  }

  /** A media key that no window takes goes, as the system sends it, to the app's media-button receiver (the command it starts goes on as every command does). */
  private static void mediaButton(KeyEvent event) {
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName()).putExtra(Intent.EXTRA_KEY_EVENT, event));
  }

  /** The app's screens that are started and not stopped, the top one last, as the system's task keeps them. */
  private static final Set<Activity> STARTED = new LinkedHashSet<>();
  /** The commands handed on to the play service so far (the host keeps every started service's intent). */
  private static final Set<Intent> HANDED_ON = Collections.newSetFromMap(new IdentityHashMap<>());
  private static Activity left;

  /** The host's part in a start, for the runner and the tests alike: it follows which screens are started and hands the play service its commands. */
  public static void host() {
    STARTED.clear();
    HANDED_ON.clear();
    left = null;
    // as the process starts, the system creates the providers the manifest declares; Robolectric creates none, so the
    // host creates androidx.startup's, which runs the initializers the manifest names (the process lifecycle's)
    Robolectric.buildContentProvider(InitializationProvider.class).create();
    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override public void onActivityStarted(Activity a) { STARTED.remove(a); STARTED.add(a); }
      @Override public void onActivityStopped(Activity a) { STARTED.remove(a); }
      @Override public void onActivityCreated(Activity a, Bundle b) { }
      @Override public void onActivityResumed(Activity a) { }
      @Override public void onActivityPaused(Activity a) { }
      @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
      @Override public void onActivityDestroyed(Activity a) { }
    });
    Looper.getMainLooper().getQueue().removeIdleHandler(HAND_ON);
    Looper.getMainLooper().getQueue().addIdleHandler(HAND_ON);
  }

  /**
   * Each time the main looper has run what was due: each command started for the play service (startService or
   * startForegroundService, whatever started it) goes to the running service, as the system delivers it; while none
   * runs yet (the app binds it as it starts), the commands wait for it.
   */
  private static final MessageQueue.IdleHandler HAND_ON = () -> {
    PlayService service = PlayService.sPlayService;
    if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) return true;
    List<Intent> started;
    try {
      started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
    } catch (ConcurrentModificationException e) {
      return true; // a background thread started one meanwhile: the next idle hands it on
    }
    for (Intent next : started) {
      if (next.getComponent() != null && PlayService.class.getName().equals(next.getComponent().getClassName()) && HANDED_ON.add(next)) {
        service.onStartCommand(next, 0, HANDED_ON.size());
      }
    }
    return true;
  };

  /** The remote's HOME: the TV's home screen goes over the app, whose started screens pause and stop, as the system does. */
  public static void homeKey() {
    for (Activity a : new ArrayList<>(STARTED)) {
      if (a.isResumed()) InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
      reflector(ActivityReflector.class, a).performStop(true, "stop()");
      if (!a.isFinishing()) left = a;
    }
  }

  /** The TV's launcher brings the app back from its home screen: the screen it left restarts and resumes. Returns it (null if HOME left none). */
  public static Activity launcher() {
    Activity back = left;
    left = null;
    if (back != null) {
      reflector(ActivityReflector.class, back).performRestart(true);
      reflector(ActivityReflector.class, back).performResume(true, "resume()");
    }
    return back;
  }

  public static void stop(ApiServer server) {
    System.clearProperty("robolectric.bindRealServices");
    if (server != null) server.stop();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
  }
}
