package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import androidx.test.platform.app.InstrumentationRegistry;
import apiserver.ApiServer;
import com.netease.cloudmusic.network.ApiClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the program under Robolectric as a TV would. Robolectric creates the Application that the
 * manifest names; this runner then launches the LEANBACK_LAUNCHER activity, lets the app's own navigation run
 * (each activity the app starts is created in turn, each service it binds is created and bound; a screen that finishes
 * is destroyed and the one below it comes back), optionally
 * delivers an intent URI (-Dapp.uri) and remote-control keys (-Dapp.keys=DPAD_DOWN,ENTER,BACK), and prints the
 * resumed activity and its view tree, then writes a PNG of the screen (-Dapp.screenshot, default
 * target/screen.png); -Dapp.log=true prints the app's log. Before the launcher it starts the API server stand-in
 * on a loopback port and points the app at it through the app's own debug domain setting, saved as an earlier start
 * would have left it, and the CHANGE_DOMAIN broadcast, sent sticky; -Dapp.api=off leaves the server stopped. Not run
 * by the test command:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {TvVideoHost.Surfaces.class, TvVideoHost.DolbyDecoder.class})
public class AppStart {
  private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
  private ApiServer server;

  @After
  public void stopServer() {
    System.clearProperty("robolectric.bindRealServices");
    if (server != null) server.stop();
  }

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
    // another device than the TV (-Dapp.qualifiers=w360dp-h740dp-port-xhdpi, a phone): its screen and, on a phone, touch
    String device = System.getProperty("app.qualifiers", "");
    if (!device.isEmpty()) RuntimeEnvironment.setQualifiers(device);
    // a TV has no touch screen: its windows are out of touch mode, so each gives focus to a view at once
    InstrumentationRegistry.getInstrumentation().setInTouchMode(!device.isEmpty() && !device.contains("television"));
    // the TV's video decoders and window surfaces
    TvVideoHost.install();
    System.out.println("Application: " + app.getClass().getName());
    Intent main = launcherIntent(app);
    List<String> missing = new ArrayList<>();
    String appClass = app.getApplicationInfo().className;
    if (appClass == null || appClass.equals(Application.class.getName())) missing.add("the Application (the manifest names none yet)");
    else if (!app.getClass().getName().equals(appClass)) missing.add("Application " + appClass);
    if (main == null) missing.add("a LEANBACK_LAUNCHER activity in the manifest");
    else if (!loadable(main.getComponent().getClassName())) missing.add("launcher " + main.getComponent().getClassName());
    if (!missing.isEmpty()) {
      throw new AssertionError("The program can't start yet; still left out of the build: " + String.join(", ", missing));
    }
    if (!"off".equals(System.getProperty("app.api"))) {
      server = ApiServer.start(0);
      String domain = "127.0.0.1:" + server.port();
      System.out.println("API server: http://" + domain);
      // the debug domain setting as an earlier start saved it (saved and applied), so the start's first requests go
      // to the stand-in too; and the broadcast, sticky, which the app's receiver takes as it registers in its start-up work
      if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        ApiClient.getInstance().changeDomain(domain);
        app.sendStickyBroadcast(new Intent("com.netease.cloudmusic.action.CHANGE_DOMAIN").setPackage(app.getPackageName()).putExtra("domain", domain));
      }
    }
    // a TV is on Wi-Fi: the player streams on Wi-Fi, Ethernet or Bluetooth, and on mobile data only when allowed
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    // as the system does, a bound service that the manifest declares is created and its onBind handed to the caller
    System.setProperty("robolectric.bindRealServices", "true");
    // a TV's display draws frames as time passes: a frame that an animation asks for does not move the clock on
    // (by default Robolectric does, so a long animation ran its whole time, and a song's, within one step)
    ShadowChoreographer.setPaused(true);
    // the screens started, and each command started for the play service handed to it, as the system does
    ProgramStart.host();
    Activity top = launch(main);
    String uri = System.getProperty("app.uri", "");
    if (!uri.isEmpty()) top = open(app, uri);
    for (String key : System.getProperty("app.keys", "").split(",")) {
      if (key.trim().isEmpty()) continue;
      if (key.contains("://")) {
        top = open(app, key.trim());
        continue;
      }
      if (key.trim().startsWith("stub/")) {
        // a call to the stand-in, as the operators or the user's phone make it (booking an ad, publishing a popup ...)
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + key.trim()).openConnection();
        call.setRequestMethod("POST");
        System.out.println("Stand-in: " + key.trim() + " -> " + call.getResponseCode());
        continue;
      }
      if (key.trim().equals("HOME") || key.trim().equals("LAUNCHER") || key.trim().startsWith("WAIT_")) {
        top = away(top, key.trim());
        continue;
      }
      if (key.trim().equals("PHONE")) {
        // the user's phone: it reads the QR code on the screen and confirms the login there
        String link = ProgramStart.decode(keyWindow(top).getDecorView());
        System.out.println("Phone: " + (link == null ? "no QR code on the screen" : "confirms " + link));
        if (link != null) ProgramStart.confirm(server, link);
        top = follow(top, 2000);
        continue;
      }
      if (key.trim().startsWith("TAP:")) {
        // a finger on a touch screen: down and up at the middle of the shown view with that id (or text)
        View target = ProgramStart.find(keyWindow(top).getDecorView(), key.trim().substring(4));
        System.out.println("Tap: " + key.trim().substring(4) + (target == null ? " (not on the screen)" : " on " + describe(target)));
        if (target != null) ProgramStart.tap(keyWindow(top), target);
        top = follow(top, 2000);
        continue;
      }
      if (key.trim().startsWith("SWIPE:")) {
        // a finger's drag on the shown view with that id (or text): SWIPE:name:dx:dy, in pixels
        String[] part = key.trim().split(":");
        View target = ProgramStart.find(keyWindow(top).getDecorView(), part[1]);
        System.out.println("Swipe: " + key.trim().substring(6) + (target == null ? " (not on the screen)" : " on " + describe(target)));
        if (target != null) ProgramStart.swipe(keyWindow(top), target, Integer.parseInt(part[2]), Integer.parseInt(part[3]));
        top = follow(top, 2000);
        continue;
      }
      int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
      System.out.println("Key: " + key.trim());
      ProgramStart.press(keyWindow(top), code);
      // the screen as it looks two seconds after the key: what a key brings up for a while (a player's controls, which
      // hide after some seconds) still shows; a screen the key opens is followed, each with the full wait
      top = follow(top, 2000);
      View focused = keyWindow(top).getDecorView().findFocus();
      int[] at = new int[2];
      if (focused != null) focused.getLocationOnScreen(at);
      System.out.println("Focused: " + (focused == null ? "none" : describe(focused) + " at " + at[0] + "," + at[1]));
    }
    System.out.println("Resumed activity: " + top.getClass().getName());
    Window window = keyWindow(top);
    dump(top.getWindow().getDecorView(), 0);
    if (window != top.getWindow()) {
      System.out.println("Dialog: " + window.getCallback().getClass().getName());
      dump(window.getDecorView(), 0);
    }
    screenshot(window.getDecorView());
  }

  /**
   * The remote's HOME puts the TV's home screen over the app (its screens pause and stop), WAIT_n lets n seconds pass,
   * LAUNCHER is the TV's launcher bringing the app back (the screen it left restarts and resumes).
   */
  private Activity away(Activity top, String key) throws Exception {
    System.out.println("Key: " + key);
    if (key.equals("HOME")) ProgramStart.homeKey();
    Activity back = key.equals("LAUNCHER") ? ProgramStart.launcher() : null;
    return follow(back != null ? back : top, key.startsWith("WAIT_") ? Long.parseLong(key.substring(5)) * 1000 : 2000);
  }

  /** The window that has the keys, as on a TV: a dialog that the top activity shows (the latest), else the activity's own. */
  private static Window keyWindow(Activity top) {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      Dialog d = shown.get(i);
      Context c = d.getContext();
      while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
      if (d.isShowing() && c == top) return d.getWindow();
    }
    return top.getWindow();
  }

  /** Delivers a link as the TV's launcher or voice assistant does. */
  private Activity open(Application app, String uri) throws Exception {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
    ResolveInfo ri = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
    if (ri == null) throw new AssertionError("No activity of the app handles " + uri);
    view.setClassName(app, ri.activityInfo.name);
    System.out.println("Intent URI: " + uri + " -> " + ri.activityInfo.name);
    return launch(view);
  }

  /** Launches an activity and follows each activity the app starts from it, as the system would. */
  private Activity launch(Intent intent) throws Exception {
    Activity a = create(intent);
    return follow(a, Long.getLong("app.idle", 6) * 1000);
  }

  private Activity follow(Activity top, long firstIdleMs) throws Exception {
    ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
    for (int i = 0; i < 20; i++) {
      idle(i == 0 ? firstIdleMs : Long.getLong("app.idle", 6) * 1000);
      Intent next = shadowApp.getNextStartedActivity();
      if (next == null) {
        // no new screen: finished screens go; when the top one finished, the one below it comes back and is followed
        Activity below = back(top);
        if (below == top) break;
        top = below;
        continue;
      }
      if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
        // the user grants what the app asks for, as on the system's permission screen
        ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
        shadowApp.grantPermissions(req.requestedPermissions);
        System.out.println("Permissions granted: " + String.join(", ", req.requestedPermissions));
        top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        continue;
      }
      ComponentName cn = next.getComponent();
      if (cn == null) {
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        if (ri == null) { System.out.println("Started (outside the app): " + next); continue; }
        next.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        cn = next.getComponent();
      }
      System.out.println("Started: " + cn.getClassName() + (next.getData() != null ? " " + next.getData() : ""));
      top = create(next);
    }
    return top;
  }

  /**
   * As the system does when screens finished: the top one, if finished, is paused and the one below it restarted and
   * resumed, and has the keys; then each screen that finished is stopped and destroyed, and dropped from the list.
   */
  private Activity back(Activity top) {
    ActivityController<? extends Activity> below = null;
    for (ActivityController<? extends Activity> c : started) if (!c.get().isFinishing()) below = c;
    if (top.isFinishing() && below != null) {
      started.get(started.size() - 1).pause();
      below.restart().resume().topActivityResumed(true);
      System.out.println("Resumed: " + below.get().getClass().getName());
    }
    for (int i = started.size() - 1; i >= 0; i--) {
      if (started.get(i).get().isFinishing()) started.remove(i).close();
    }
    return top.isFinishing() && below != null ? below.get() : top;
  }

  @SuppressWarnings("unchecked")
  private Activity create(Intent intent) throws Exception {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    // as the system does, the screen below goes behind the new one: paused, then stopped once the new one shows
    ActivityController<? extends Activity> below = started.isEmpty() ? null : started.get(started.size() - 1);
    if (below != null) below.pause();
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    if (below != null) below.stop();
    if (!c.get().isFinishing()) c.visible();
    started.add(c);
    idle(Long.getLong("app.idle", 6) * 1000);
    return c.get();
  }

  private static void idle(long total) throws InterruptedException {
    // lets the app's posted and delayed work run, such as a splash screen's timer, in steps of 50 ms with time between
    // them for its background work to come back (network answers; a player's timers on its own threads, which step on
    // the same clock, such as a pause's 30 ms volume fade); a screen that the app starts ends the wait, as the system
    // shows it at once
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    for (long ms = 0; ms < total && app.peekNextStartedActivity() == null; ms += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
  }

  private static Intent launcherIntent(Application app) {
    for (String category : new String[] {Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER}) {
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName());
      List<ResolveInfo> ri = app.getPackageManager().queryIntentActivities(main, 0);
      if (!ri.isEmpty()) {
        ActivityInfo info = ri.get(0).activityInfo;
        return main.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
    }
    return null;
  }

  private static boolean loadable(String cls) {
    try { Class.forName(cls); return true; } catch (ClassNotFoundException e) { return false; }
  }

  private static void screenshot(View decor) throws Exception {
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bmp);
    // a TV's display draws a frame as soon as the window changes: what runs over frames (an image fading in as it
    // arrives) has run its course by the frame written
    decor.draw(c);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    c.drawColor(Color.BLACK);
    decor.draw(c);
    File out = new File(System.getProperty("app.screenshot", "target/screen.png")).getAbsoluteFile();
    out.getParentFile().mkdirs();
    try (FileOutputStream fo = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fo); }
    System.out.println("Screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out);
  }

  private static String describe(View v) {
    StringBuilder sb = new StringBuilder(v.getClass().getName());
    if (v.getId() != View.NO_ID) {
      try { sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId())); }
      catch (Exception e) { sb.append(" id=0x").append(Integer.toHexString(v.getId())); }
    }
    return sb.toString();
  }

  private static void dump(View v, int depth) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < depth; i++) sb.append("  ");
    sb.append(describe(v));
    int[] at = new int[2];
    v.getLocationInWindow(at);
    sb.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
    if (v.isFocused()) sb.append(" focused");
    if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
    System.out.println(sb);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
  }
}
