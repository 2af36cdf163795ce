package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login QR code: cells scaled to whole pixels inside the quiet zone, dark cells black. */
@RunWith(RobolectricTestRunner.class)
public class QrBitmapGeneratorTest {
  @Test
  public void cellsScaleInsideTheQuietZone() throws Exception {
    // a version-1 code is 21 cells; with 4 cells of margin, 200 px give 6 px a cell: 29 * 6 = 174
    BitMatrix matrix = new QrMatrixEncoder().encode("abc", BarcodeFormat.QR_CODE, 200, 200,
        Map.of(EncodeHintType.MARGIN, 4, EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L));
    assertEquals(174, matrix.getWidth());
    assertEquals(174, matrix.getHeight());
    // the top-left finder pattern starts right after the margin, 6 px a cell
    assertEquals(false, matrix.get(23, 23));
    assertEquals(true, matrix.get(24, 24));
    assertEquals(true, matrix.get(29, 29));
  }

  @Test
  public void bitmapIsBlackOnTransparentAndEmptyContentGivesNone() throws Exception {
    Bitmap bitmap = new QrBitmapGenerator("https://s.example/q1", 102).toBitmap(ErrorCorrectionLevel.M);
    // no margin: the finder pattern's black top row, 7 cells, then its clear separator
    int run = 0;
    while (bitmap.getPixel(run, 0) == Color.BLACK) run++;
    assertEquals(0, run % 7);
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(run, 0));
    assertNull(new QrBitmapGenerator("", 102).toBitmap(ErrorCorrectionLevel.M));
  }
}
