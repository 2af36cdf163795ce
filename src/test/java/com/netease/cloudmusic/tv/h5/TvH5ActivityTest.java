package com.netease.cloudmusic.tv.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramStart;

/** Activity banner: the h5 route shows the activity's card with its title and a QR code of its page; its button closes it; a page the system rebuilds shows its card again. */
@RunWith(RobolectricTestRunner.class)
public class TvH5ActivityTest {
  private ApiServer server;

  @After
  public void stopServer() {
    ProgramStart.stop(server);
  }

  @Test
  public void h5RouteShowsTitleAndCodeOfThePage() throws Exception {
    server = ApiServer.start(0);
    ProgramStart.run(server);
    Application app = RuntimeEnvironment.getApplication();
    // as a router link of a banner or a card opens it
    Map<String, String> params = new LinkedHashMap<>();
    params.put("TITLE", "Spring Festival");
    params.put("PIC_URL", "http://127.0.0.1:" + server.port() + "/stub/img/playlist/401.png");
    params.put("TARGET_URL", "https://music.example/activity/spring");
    UrlRedirector.Companion.openRoute(app, "h5", params);
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = null;
    for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && TvH5Activity.class.getName().equals(next.getComponent().getClassName())) opened = next;
    }
    assertNotNull("the route opens the h5 page", opened);
    TvH5Activity page = Robolectric.buildActivity(TvH5Activity.class, opened).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    DialogFragment card = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("banner");
    View root = card.getDialog().getWindow().getDecorView();
    assertEquals("Spring Festival", ((TextView) root.findViewById(R.id.oe)).getText().toString());
    assertEquals("https://music.example/activity/spring", decode(((ImageView) root.findViewById(R.id.aas))));

    // the card's button (focused: the remote's OK) closes the card and the page
    View button = root.findViewById(R.id.jo);
    assertTrue(button.isFocused());
    button.performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(page.isFinishing());

    // the system rebuilds the page with the card it showed (after a configuration change, or its process ended)
    Bundle saved = new Bundle();
    Robolectric.buildActivity(TvH5Activity.class, opened).setup().pause().stop().saveInstanceState(saved).destroy();
    TvH5Activity again = Robolectric.buildActivity(TvH5Activity.class, opened).setup(saved).get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    for (Fragment shown : again.getSupportFragmentManager().getFragments()) {
      assertEquals("Spring Festival", ((TextView) ((DialogFragment) shown).getDialog().findViewById(R.id.oe)).getText().toString());
    }
  }

  private static String decode(ImageView v) throws Exception {
    Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
    int w = b.getWidth(), h = b.getHeight(), m = 16;
    int[] px = new int[(w + 2 * m) * (h + 2 * m)];
    Arrays.fill(px, 0xFFFFFFFF);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        if (Color.alpha(b.getPixel(x, y)) > 128) px[(y + m) * (w + 2 * m) + x + m] = b.getPixel(x, y) | 0xFF000000;
      }
    }
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w + 2 * m, h + 2 * m, px)))).getText();
  }
}
