/*
 * Turns a text string into an Android Bitmap showing a QR code. toBitmap builds the ZXing hints,
 * gets a BitMatrix from QrMatrixEncoder sized toward the given dimension, and paints set modules
 * black and all other pixels offColor. The public constructor always uses the QR_CODE format.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrBitmapGenerator {

    /**
     * Used as both the requested width and height; the encoder returns a whole multiple of the
     * module count, which can differ from this.
     */
    private final int dimension;
    /**
     * Colour for unset pixels; the default transparent background relies on the ARGB_8888 bitmap.
     */
    private int offColor = Color.TRANSPARENT;
    private String content;
    private BarcodeFormat format;

    public QrBitmapGenerator(String content, int dimension) {
        this(content, null, dimension);
    }

    /**
     * Returns "UTF-8" when any character is above 255. Otherwise it returns null, and no charset
     * hint is set. For example, "é" (233) gives null and "中" gives "UTF-8".
     */
    private static String chooseCharset(CharSequence content) {
        for (int index = 0; index < content.length(); index++) {
            if (content.charAt(index) > 255) {
                return "UTF-8";
            }
        }
        return null;
    }

    public Bitmap toBitmap(ErrorCorrectionLevel errorCorrector) throws WriterException {
        String data = this.content;

        // Null content gives a null bitmap without reaching the encoder.
        if (data == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        String charset = chooseCharset(data);
        if (charset != null) {
            hints.put(EncodeHintType.CHARACTER_SET, charset);
        }

        if (errorCorrector != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrector);
        }

        // Empty content, a wrong format, a negative size and bad hints all surface as
        // IllegalArgumentException and give a null bitmap. WriterException still propagates.
        BitMatrix matrix;
        try {
            QrMatrixEncoder matrixEncoder = new QrMatrixEncoder();
            int width = this.dimension;
            int height = this.dimension;
            matrix = matrixEncoder.encode(data, this.format, width, height, hints);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major layout: with width 3, the pixel at x=1, y=2 is stored at index 2*3+1 = 7.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : offColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A null format falls back to QR_CODE.
     */
    private QrBitmapGenerator(String content, BarcodeFormat format, int dimension) {
        this.dimension = dimension;
        this.content = content;
        if (format == null) {
            this.format = BarcodeFormat.QR_CODE;
        } else {
            this.format = format;
        }
    }
}
