package com.netease.cloudmusic.tv.activity;

import static start.ProgramStart.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.cloudmusic.core.ErrorHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import apiserver.ApiServer;
import org.junit.After;
import start.ProgramStart;
import org.junit.Test;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Login by QR code (job 10): the login screen shows a code; once the phone confirms it, the app holds the login cookie. */
@RunWith(RobolectricTestRunner.class)
public class TvLoginActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void scannedAndConfirmedCodeLogsIn() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Robolectric.buildActivity(TvLoginActivity.class).setup();
    assertFalse(ErrorHandler.hasMusicUCookie());

    String[] link = new String[1];
    waitFor(() -> (link[0] = shownCode()) != null);
    String key = Uri.parse(link[0]).getQueryParameter("key");
    assertNotNull(link[0], key);

    // the phone: scans the code and confirms the login
    try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/stub/qrcode/confirm?key=" + key).openStream()) {
      in.readAllBytes();
    }
    waitFor(ErrorHandler::hasMusicUCookie);
  }

  /** The link in the QR code that the login dialog shows, or null while it shows none. */
  private static String shownCode() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog == null ? null : decode(dialog.getWindow().getDecorView());
  }

  private static String decode(View v) {
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        String s = decode(((ViewGroup) v).getChildAt(i));
        if (s != null) return s;
      }
    }
    Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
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
      return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w + 2 * m, h + 2 * m, px)))).getText();
    } catch (Exception e) {
      return null;
    }
  }
}
