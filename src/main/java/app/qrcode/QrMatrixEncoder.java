/*
 * Wraps ZXing's QR Encoder. It validates the input, reads the error-correction level and margin
 * from the hints (default L and 0), encodes the contents, and scales the module grid into a
 * BitMatrix by a whole-number factor. The output size is that factor times the module count plus
 * the quiet zone on both sides, so it can fall short of the requested size.
 */
package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public class QrMatrixEncoder {
  /**
   * Example: a 21-module code with quietZone 4 and target 100 gives contentWidth 29 and gap 100/29
   * = 3, so the output is 87 pixels wide and offset (87-63)/2 = 12, which is the scaled margin.
   * With a target of 10, rawWidth becomes 29, so the output never shrinks below one pixel per
   * module.
   */
  private static BitMatrix renderScaled(QRCode code, int targetWidth, int targetHeight, int quietZone) {
    ByteMatrix matrix = code.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    int contentWidth = matrixWidth + (quietZone << 1);
    int contentHeight = matrixHeight + (quietZone << 1);
    int rawWidth = Math.max(targetWidth, contentWidth);
    int rawHeight = Math.max(targetHeight, contentHeight);
    int gapX = rawWidth / contentWidth;
    int gapY = rawHeight / contentHeight;
    // The smaller factor is used so that modules stay square when width and height differ.
    int gap = Math.min(gapX, gapY);
    int outputWidth = gap * contentWidth;
    int outputHeight = gap * contentHeight;
    // Centres the module grid, leaving the leftover pixels as margin.
    int offsetX = (outputWidth - gap * matrixWidth) / 2;
    int offsetY = (outputHeight - gap * matrixHeight) / 2;
    BitMatrix matrix1 = new BitMatrix(outputWidth, outputHeight);
    int y = offsetY;
    for (int row = 0; row < matrixHeight; ++row, y += gap) {
      int x = offsetX;
      for (int col = 0; col < matrixWidth; ++col, x += gap) {
        // A ByteMatrix value of 1 marks a dark module, which becomes a gap-by-gap block.
        if (matrix.get(col, row) == 1) {
          matrix1.setRegion(x, y, gap, gap);
        }
      }
    }
    return matrix1;
  }

  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }
    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
    } else {
      // Hints other than these two, such as CHARACTER_SET, are passed to Encoder.encode.
      ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;
      int quietZone = 0;

      if (hints != null) {
        if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
          // Goes through toString, so the hint may be the enum constant or its name as a string.
          errorCorrection = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
        }
        if (hints.containsKey(EncodeHintType.MARGIN)) {
          // Parsed from toString, so an Integer or a numeric String both work.
          quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
      }

      // A width or height of 0 passes the check above; renderScaled then uses the content size
      // instead.
      return renderScaled(Encoder.encode(contents, errorCorrection, hints), width, height, quietZone);
    }
  }
}
