package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import d.f.d.q;
import d.f.d.x.c.f_2;

import java.util.EnumMap;
import java.util.Map;

public class QrBitmapGenerator {

    private final int dimension;
    private int offColor = Color.TRANSPARENT;
    private String content;
    private d.f.d.a_2 format;

    public QrBitmapGenerator(String content, int dimension) {
        this(content, null, dimension);
    }

    /**
     * Any char above 255 falls outside the single-byte range, so a UTF-8 hint is set. Otherwise
     * null leaves the encoder's default charset.
     */
    private static String chooseCharset(CharSequence content) {
        for (int index = 0; index < content.length(); index++) {
            if (content.charAt(index) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }

    public Bitmap toBitmap(f_2 errorCorrector) throws q {
        String data = this.content;

        if (data == null) {
            return null;
        }
        Map<d.f.d.f_2, Object> hints = new EnumMap<>(d.f.d.f_2.class);
        String charset = chooseCharset(data);
        if (charset != null) {
            hints.put(d.f.d.f_2.CHARACTER_SET, charset);
        }

        if (errorCorrector != null) {
            hints.put(d.f.d.f_2.ERROR_CORRECTION, errorCorrector);
        }

        // Empty content, a wrong format, a negative size and bad hints all surface as
        // IllegalArgumentException and give a null bitmap. q still propagates.
        d.f.d.s.b_2 matrix;
        try {
            QrMatrixEncoder matrixEncoder = new QrMatrixEncoder();
            int width = this.dimension;
            int height = this.dimension;
            matrix = matrixEncoder.encode(data, this.format, width, height, hints);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        // The bitmap size comes from the matrix, which can be smaller than dimension.
        int width = matrix.k();
        int height = matrix.g();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Unset cells take offColor, which is transparent by default.
                pixels[offset + x] = matrix.d(x, y) ? Color.BLACK : offColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private QrBitmapGenerator(String content, d.f.d.a_2 format, int dimension) {
        this.dimension = dimension;
        this.content = content;
        if (format == null) {
            this.format = d.f.d.a_2.QR_CODE;
        } else {
            this.format = format;
        }
    }
}
