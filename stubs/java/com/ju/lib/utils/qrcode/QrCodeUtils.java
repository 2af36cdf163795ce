// Stand-in for the partner TV utility library's QR helper (not served): draws the code with ZXing.
package com.ju.lib.utils.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static Bitmap createQrBitmap(String content, int width, int height, int margin, boolean transparent) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, margin);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] px = new int[width * height];
            int blank = transparent ? Color.TRANSPARENT : Color.WHITE;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    px[y * width + x] = m.get(x, y) ? Color.BLACK : blank;
                }
            }
            return Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
