// Part of the stand-in for the app's API server: media and cover images computed at request time.
package apiserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds media from the caller's values instead of stored files. wav writes a 44-byte PCM header
 * at 8000 Hz, then a sine whose pitch rises a semitone for each step of id % 12. png and avi draw
 * the same card: a hue from kind and id, with a darker circle that avi moves 7 pixels a frame. avi
 * packs one JPEG for each quarter second into RIFF chunks, padding odd lengths, and indexes them
 * in idx1 by offsets counted from the movi tag.
 */
final class Media {
    private static final int RATE = 8000;

    static {
        // the server also runs inside test JVMs with no display
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private Media() {
    }

    /** A mono 16-bit WAV of the given length: a soft tone whose pitch follows the id. */
    static byte[] wav(long id, long durationMs) {
        int samples = (int) (RATE * durationMs / 1000);
        double freq = 220 * Math.pow(2, (id % 12) / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // one beat a second so that playback progress can be heard
            double envelope = 0.3 + 0.7 * Math.exp(-4.0 * (i % RATE) / RATE);
            b.putShort((short) (6000 * envelope * Math.sin(2 * Math.PI * freq * i / RATE)));
        }
        return b.array();
    }

    static Color color(String kind, long id) {
        float hue = (kind.hashCode() * 31 + id * 47) % 360 / 360f;
        return Color.getHSBColor(hue, 0.55f, 0.75f);
    }

    private static BufferedImage card(String kind, long id, int w, int h, int frame) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color(kind, id));
        g.fillRect(0, 0, w, h);
        g.setColor(color(kind, id).darker());
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2 + (frame * 7) % (w / 2) - w / 4, (h - d) / 2, d, d);
        g.dispose();
        return img;
    }

    /** A plain placeholder cover: one solid shape on a colour that tells the item apart. */
    static byte[] png(String kind, long id) {
        return encode(card(kind, id, 160, 160, 0), "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A short Motion-JPEG AVI (4 frames a second) of the item's placeholder picture with its shape moving, w by h. */
    static byte[] avi(String kind, long id, int w, int h, long durationMs) {
        int fps = 4;
        int frames = (int) Math.max(1, durationMs * fps / 1000);
        List<byte[]> jpegs = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            jpegs.add(encode(card(kind, id, w, h, i), "jpg"));
        }
        Riff movi = new Riff();
        Riff idx = new Riff();
        int offset = 4;
        for (byte[] j : jpegs) {
            int padded = j.length + (j.length & 1);
            movi.fourcc("00dc").i32(j.length).bytes(j);
            if ((j.length & 1) == 1) {
                movi.bytes(new byte[1]);
            }
            idx.fourcc("00dc").i32(0x10).i32(offset).i32(j.length);
            offset += 8 + padded;
        }
        Riff avih = new Riff().i32(1000000 / fps).i32(0).i32(0).i32(0x10).i32(frames).i32(0).i32(1).i32(0)
                .i32(w).i32(h).i32(0).i32(0).i32(0).i32(0);
        Riff strh = new Riff().fourcc("vids").fourcc("MJPG").i32(0).i32(0).i32(0).i32(1).i32(fps).i32(0).i32(frames)
                .i32(0).i32(-1).i32(0).i32(0).i32(0);
        Riff strf = new Riff().i32(40).i32(w).i32(h).i16(1).i16(24).fourcc("MJPG").i32(w * h * 3).i32(0).i32(0).i32(0).i32(0);
        Riff strl = new Riff().fourcc("strl").chunk("strh", strh).chunk("strf", strf);
        Riff hdrl = new Riff().fourcc("hdrl").chunk("avih", avih).chunk("LIST", strl);
        Riff avi = new Riff().fourcc("AVI ").chunk("LIST", hdrl).chunk("LIST", new Riff().fourcc("movi").bytes(movi.out.toByteArray()))
                .chunk("idx1", idx);
        return new Riff().chunk("RIFF", avi).out.toByteArray();
    }

    /** Little-endian RIFF writer. */
    private static final class Riff {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Riff fourcc(String s) {
            out.writeBytes(s.getBytes());
            return this;
        }

        Riff i32(int v) {
            out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
            return this;
        }

        Riff i16(int v) {
            out.writeBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array());
            return this;
        }

        Riff bytes(byte[] b) {
            out.writeBytes(b);
            return this;
        }

        Riff chunk(String id, Riff body) {
            byte[] b = body.out.toByteArray();
            return fourcc(id).i32(b.length).bytes(b);
        }
    }
}
