// Stand-in for the TV's video and audio hardware (a device, not rebuilt): the decoders and window surfaces Robolectric lacks.
package start;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.cloudmusic.media.audio.DolbyDecoderDetector;
import com.netease.cloudmusic.media.audio.DolbyDecoderInfoNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowView;

/**
 * The TV's part in playing video, which Robolectric leaves out: the video decoders a TV's media codec list holds
 * (H.264, H.265 and Motion JPEG, as Robolectric's media-codec shadows take them: a decoder passes each sample on
 * to the surface), and the surfaces its window gives a SurfaceView once it is attached ({@link Surfaces}, named in
 * {@code @Config(shadows = ...)}); and, on a TV told to have one ({@code -Dapp.tv.dolby=true}), the Dolby decoder the app's
 * detector library asks ({@link DolbyDecoder}).
 */
public final class TvVideoHost {
  private TvVideoHost() {}

  public static void install() {
    for (String mime : new String[] {MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_VIDEO_HEVC, "video/mjpeg"}) {
      String name = "c2.tv." + mime.substring("video/".length()) + ".decoder";
      MediaFormat format = new MediaFormat();
      format.setString(MediaFormat.KEY_MIME, mime);
      ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setIsVendor(true)
          .setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
              .setMediaFormat(format).setIsEncoder(false).setColorFormats(new int[] {CodecCapabilities.COLOR_FormatSurface}).build())
          .build());
      ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }
  }

  /**
   * The TV's Dolby decoder behind the detector library's native call: it decodes the sample file and answers its
   * loudness, peak and channels (a 5.1 bed); a TV without one, or a file it can't read, answers null.
   */
  @Implements(DolbyDecoderDetector.class)
  public static class DolbyDecoder {
    @Implementation
    protected static DolbyDecoderInfoNative detect(String fileName) {
      if (!Boolean.getBoolean("app.tv.dolby") || !new File(fileName).isFile()) return null;
      DolbyDecoderInfoNative info = new DolbyDecoderInfoNative();
      info.loudness = -20f;
      info.peak = 0.8f;
      info.channels = 6;
      info.channelLayout = 0x60F;
      return info;
    }
  }

  /** A SurfaceView's holder gets a surface once the view is attached to a window, and loses it when detached. */
  @Implements(SurfaceView.class)
  public static class Surfaces extends ShadowView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
      return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
      new Handler(Looper.getMainLooper()).post(holder::create);
    }

    @Implementation
    protected void onDetachedFromWindow() {
      holder.destroy();
    }

    private final class Holder implements SurfaceHolder {
      private final List<Callback> callbacks = new ArrayList<>();
      private Surface surface;

      void create() {
        if (surface != null || !view.isAttachedToWindow()) return;
        surface = new Surface(new SurfaceTexture(0));
        for (Callback c : new ArrayList<>(callbacks)) c.surfaceCreated(this);
        for (Callback c : new ArrayList<>(callbacks)) c.surfaceChanged(this, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
      }

      void destroy() {
        if (surface == null) return;
        for (Callback c : new ArrayList<>(callbacks)) c.surfaceDestroyed(this);
        surface.release();
        surface = null;
      }

      @Override public void addCallback(Callback callback) { if (!callbacks.contains(callback)) callbacks.add(callback); }
      @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
      @Override public boolean isCreating() { return false; }
      @Override public void setType(int type) {}
      @Override public void setFixedSize(int width, int height) {}
      @Override public void setSizeFromLayout() {}
      @Override public void setFormat(int format) {}
      @Override public void setKeepScreenOn(boolean screenOn) {}
      @Override public Canvas lockCanvas() { return null; }
      @Override public Canvas lockCanvas(Rect dirty) { return null; }
      @Override public void unlockCanvasAndPost(Canvas canvas) {}
      @Override public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
      @Override public Surface getSurface() { return surface; }
    }
  }
}
