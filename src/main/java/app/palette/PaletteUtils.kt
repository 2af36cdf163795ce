/*
 * Picks one representative color from a bitmap with the AndroidX Palette library, after filtering
 * out near-black colors and washed-out light colors. ensureArgb8888 can be called first to convert
 * the bitmap and release the original. extractDominantColor then reports a single color through a
 * callback, and reports white when nothing usable comes back.
 */
package app.palette

import android.graphics.Bitmap
import android.graphics.Color
import androidx.palette.graphics.Palette

class PaletteUtils {
    companion object BitmapHelper {

        /**
         * 颜色过滤，过滤过暗的颜色与低饱和高亮度的颜色
         */
        private val colorFilter = object : Palette.Filter {
            // Works on HSL values, where index 1 is saturation and index 2 is lightness, both in
            // 0..1; a swatch with lightness 0.05 is dropped as too dark.
            private fun isTooDark(hsl: FloatArray) = hsl[2] < 0.1

            // A swatch with saturation 0.2 and lightness 0.9 is rejected, while one with
            // saturation 0.5 and the same lightness passes.
            private fun isDesaturatedLight(hsl: FloatArray) = hsl[1] < 0.3 && hsl[2] > 0.85

            override fun isAllowed(rgb: Int, hsl: FloatArray) =
                !isDesaturatedLight(hsl) && !isTooDark(hsl)
        }

        /**
         * 确保Bitmap是ARGB_8888格式，否则复制为ARGB_8888并回收原Bitmap
         */
        fun ensureArgb8888(bitmap: Bitmap): Bitmap {
            if (bitmap.config != Bitmap.Config.ARGB_8888) {
                val converted = Bitmap.createBitmap(
                    bitmap.width,
                    bitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = android.graphics.Canvas(converted)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // The input is recycled here, so callers must use only the returned bitmap
                // afterwards; an input that is already ARGB_8888 comes back as the same object,
                // not recycled.
                bitmap.recycle()
                return converted
            }
            return bitmap
        }

        /**
         * 从Bitmap提取主色，Bitmap已回收或提取失败时回调白色
         */
        fun extractDominantColor(bitmap: Bitmap, callBack: (Int) -> Unit) {
            if (bitmap.isRecycled) {
                callBack(Color.WHITE)
                return
            }

            try {
                // clearFilters removes Palette's default filter so that only colorFilter applies;
                // generate with a listener runs asynchronously, so the callback can arrive after
                // this method returns.
                Palette.from(bitmap)
                    .maximumColorCount(16)
                    .clearFilters()
                    .addFilter(colorFilter)
                    .generate(object : Palette.PaletteAsyncListener {
                        override fun onGenerated(p: Palette?) {
                            // Tries the dominant swatch, then vibrant, then muted; white is
                            // reported only when all three are missing.
                            val color = p?.dominantSwatch?.rgb
                            ?: p?.vibrantSwatch?.rgb
                            ?: p?.mutedSwatch?.rgb
                            if (color != null) {
                                callBack(color)
                            } else {
                                callBack(Color.WHITE)
                            }
                        }
                    })
            } catch (e: Throwable) {
                callBack(Color.WHITE)
            }
        }
    }

}
