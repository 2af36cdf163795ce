package app.qrcode;

import d.f.d.q;
import d.f.d.x.e.c_2;
import d.f.d.x.e.f_2;

import java.util.Map;

public class QrMatrixEncoder {
  /**
   * Scales each cell to a gap-by-gap square inside a margin of quietZone cells. Example:
   * matrixWidth 21, quietZone 4 and target 200 give contentWidth 29, gap 6, outputWidth 174 and
   * offsetX 24, so the output can be smaller than requested.
   */
  private static d.f.d.s.b_2 renderScaled(f_2 code, int targetWidth, int targetHeight, int quietZone) {
    d.f.d.x.e.b_2 matrix = code.a();
    if (matrix == null) {
      throw new IllegalStateException();
    }
    int matrixWidth = matrix.e();
    int matrixHeight = matrix.d();
    int contentWidth = matrixWidth + (quietZone << 1);
    int contentHeight = matrixHeight + (quietZone << 1);
    // Raising the target to at least the content size keeps gap at 1 or more.
    int rawWidth = Math.max(targetWidth, contentWidth);
    int rawHeight = Math.max(targetHeight, contentHeight);
    int gapX = rawWidth / contentWidth;
    int gapY = rawHeight / contentHeight;
    // Taking the smaller ratio keeps the cells square.
    int gap = Math.min(gapX, gapY);
    int outputWidth = gap * contentWidth;
    int outputHeight = gap * contentHeight;
    int offsetX = (outputWidth - gap * matrixWidth) / 2;
    int offsetY = (outputHeight - gap * matrixHeight) / 2;
    d.f.d.s.b_2 matrix1 = new d.f.d.s.b_2(outputWidth, outputHeight);
    int y = offsetY;
    for (int row = 0; row < matrixHeight; ++row, y += gap) {
      int x = offsetX;
      for (int col = 0; col < matrixWidth; ++col, x += gap) {
        if (matrix.b(col, row) == 1) {
          matrix1.n(x, y, gap, gap);
        }
      }
    }
    return matrix1;
  }

  /**
   * A zero width or height is accepted, and the output then grows to one pixel per cell plus the
   * margin.
   */
  public d.f.d.s.b_2 encode(String contents, d.f.d.a_2 format, int width, int height, Map<d.f.d.f_2, ?> hints) throws q {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }
    if (format != d.f.d.a_2.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
    } else {
      d.f.d.x.c.f_2 errorCorrection = d.f.d.x.c.f_2.L;
      int quietZone = 0;

      if (hints != null) {
        if (hints.containsKey(d.f.d.f_2.ERROR_CORRECTION)) {
          errorCorrection = d.f.d.x.c.f_2.valueOf(hints.get(d.f.d.f_2.ERROR_CORRECTION).toString());
        }
        if (hints.containsKey(d.f.d.f_2.MARGIN)) {
          quietZone = Integer.parseInt(hints.get(d.f.d.f_2.MARGIN).toString());
        }
      }

      return renderScaled(c_2.n(contents, errorCorrection, hints), width, height, quietZone);
    }
  }
}
