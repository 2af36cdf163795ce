/*
 * Fades the top and bottom of a view's content, either by painting gradient masks itself or by
 * switching on the view's built-in vertical fading edge. applyFadeLength chooses the mode. A
 * non-positive length, or a device below the configured memory threshold, turns all fading off.
 * Otherwise the whitelist decides between manual drawing and the native edge. In manual mode,
 * drawWithFadingEdges draws the content into an offscreen layer, and drawFadingEdges then erases
 * the top and bottom strips with DST_OUT gradients. fadeLength, the paint, the xfermode and the
 * two cached gradients are shared state; the gradients are cleared on each length change and
 * rebuilt lazily or through updateGradientsIfNeeded.
 */
package com.netease.cloudmusic.audio.player.lyric

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.os.Build
import android.view.View
import com.netease.cloudmusic.config.DeviceWhitelistConfig
import com.netease.cloudmusic.module.nblog.LogDispatcher

class LyricFadingEdge(private val view: View) {

    //渐渐消失的强度
    private var fadeLength = 0

    //缓存渐变的shader，避免重大创建
    private var paint: Paint? = null

    /**
     * Runs from opaque black at y=0 to transparent at fadeLength. Under DST_OUT, black erases the
     * content and transparent keeps it, so the content fades in from the top edge.
     */
    private var topGradient: LinearGradient? = null
    private var bottomGradient: LinearGradient? = null

    private var clearXfermode: PorterDuffXfermode? = null

    /**
     * The whitelist is loaded under a fixed key, with DefaultWhitelistFactory as the fallback. It
     * supplies both the device rules and memoryThresholdMB, and is read once per instance.
     */
    private val whitelistConfig: DeviceWhitelistConfig by lazy {
        DeviceWhitelistConfig.loadConfig(
            "iot#tv_lyric_manual_fading_edge",
            DefaultWhitelistFactory
        )
    }

    private val isFadingEdgeEnabled: Boolean by lazy {
        whitelistConfig.isEnabledForDevice("FadingEdge")
    }

    private val deviceMemoryMb: Int by lazy {
        readDeviceMemoryMb()
    }

    private fun initPaint() {
        paint = Paint()
        clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    @SuppressLint("TryCatchExceptionError")
    private fun readDeviceMemoryMb(): Int {
        // The 1024 MB fallback is returned when the service is missing, when totalMem is not
        // positive, or when any exception is thrown.
        var memoryMb = 1024
        try {
            val activityManager =
                view.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

            if (activityManager == null) {
                LogDispatcher.logger.i("FadingEdge: ActivityManager 为 null，使用默认内存值")
                return memoryMb
            }

            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            val totalMemoryBytes = memoryInfo.totalMem
            if (totalMemoryBytes > 0) {
                // Bytes are converted to MB by integer division, e.g. 3,221,225,472 / 1,048,576 =
                // 3072.
                memoryMb = (totalMemoryBytes / (1024 * 1024)).toInt()
                LogDispatcher.logger.i("FadingEdge: 设备总内存: ${memoryMb}MB")
            } else {
                LogDispatcher.logger.i("FadingEdge: 获取到的内存信息无效 (totalMem=${memoryInfo.totalMem})，使用默认内存值")
            }
        } catch (e: Exception) {
            LogDispatcher.logger.i("FadingEdge: 获取设备内存信息失败: ${e.message}，使用默认内存值")
        }
        return memoryMb
    }

    fun updateGradients(height: Int) {
        topGradient = LinearGradient(
            0f, 0f, 0f, fadeLength.toFloat(),
            Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        // The bottom gradient mirrors the top one. For example, with height 800 and fadeLength 60,
        // it is black at y=800 and transparent at y=740.
        bottomGradient = LinearGradient(
            0f, height.toFloat(), 0f, (height - fadeLength).toFloat(),
            Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
    }

    fun drawFadingEdges(canvas: Canvas, width: Int, height: Int) {
        if (fadeLength <= 0) return

        // 1. 确保画笔和 Xfermode 已创建
        if (paint == null) initPaint()
        // This is checked separately from paint so that the xfermode exists even if paint was
        // already set.
        if (clearXfermode == null) clearXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        // 2. 懒加载渐变（仅在尺寸有效时）
        if (topGradient == null && width > 0 && height > 0) {
            // Gradients are built only when the size is positive. A draw at zero size leaves them
            // null, so no strips are erased until a later draw with a real size.
            updateGradients(height)
        }

        paint?.xfermode = clearXfermode

        // 3. 绘制顶部和底部的渐变
        topGradient?.let { gradient ->
            paint?.shader = gradient
            canvas.drawRect(0f, 0f, width.toFloat(), fadeLength.toFloat(), paint!!)
        }
        bottomGradient?.let { gradient ->
            paint?.shader = gradient
            canvas.drawRect(
                0f,
                (height - fadeLength).toFloat(),
                width.toFloat(),
                height.toFloat(),
                paint!!
            )
        }
    }

    /**
     * @param drawContent 绘制原始内容的 lambda
     */
    fun drawWithFadingEdges(
        canvas: Canvas,
        width: Int,
        height: Int,
        drawContent: () -> Unit
    ) {
        // Content is drawn unmasked when the device is not whitelisted, the API level is below
        // Lollipop, or fadeLength is 0. In the non-whitelisted case, the native edge set by
        // applyFadeLength may fade the view instead.
        if (!isFadingEdgeEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || fadeLength <= 0) {
            drawContent()
            return
        }
        // The offscreen layer makes DST_OUT erase only what drawContent drew, not whatever lies
        // beneath the view. restoreToCount then composites the faded result onto the canvas.
        val saveId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        // 1. 绘制原始内容
        drawContent()
        // 2. 绘制渐变遮罩
        drawFadingEdges(canvas, width, height)
        // 3. 恢复图层
        canvas.restoreToCount(saveId)
    }

    /**
     * 设置渐变强度
     * 在需要的地方动态设置渐变强度
     */
    fun setFadeLength(length: Int) {
        applyFadeLength(length)
    }

    /**
     * 尺寸变化时更新渐变
     */
    fun updateGradientsIfNeeded(width: Int, height: Int) {
        // The gradients are rebuilt from the current fadeLength, so a size change after
        // setFadeLength keeps the strips anchored to the new height.
        if (isFadingEdgeEnabled && width > 0 && height > 0) {
            updateGradients(height)
        }
    }

    fun applyFadeLength(length: Int) {
        // A non-positive length turns off both the native and the manual fading.
        if (length <= 0) {
            LogDispatcher.logger.i("FadingEdge: FadingEdge length is 0, FadingEdge disabled")
            view.isVerticalFadingEdgeEnabled = false
            fadeLength = 0
            return
        }

        // A threshold of 0 or less skips this check. With the default 1024 MB threshold, a device
        // reporting 768 MB loses fading, while a failed memory read yields 1024 and passes.
        if (whitelistConfig.memoryThresholdMB > 0) {
            val currentDeviceMemoryMb = deviceMemoryMb
            if (currentDeviceMemoryMb < whitelistConfig.memoryThresholdMB) {
                LogDispatcher.logger.i("FadingEdge: 设备内存 ${currentDeviceMemoryMb}MB 低于阈值 ${whitelistConfig.memoryThresholdMB}MB，关闭所有 FadingEdge 实现")
                view.isVerticalFadingEdgeEnabled = false
                fadeLength = 0
                return
            } else {
                LogDispatcher.logger.i("FadingEdge: 设备内存 ${currentDeviceMemoryMb}MB 满足阈值 ${whitelistConfig.memoryThresholdMB}MB，继续 FadingEdge 配置")
            }
        }

        val enabled = isFadingEdgeEnabled
        LogDispatcher.logger.i("FadingEdge: Manual FadingEdge enabled: $enabled, length: $length, manufacturer: ${Build.MANUFACTURER}, SDK: ${Build.VERSION.SDK_INT}")

        if (enabled) {
            // Manual mode disables the native edge so the content is not faded twice. It recreates
            // the paint and nulls the gradients so the next draw rebuilds them for the new length.
            fadeLength = length
            view.isVerticalFadingEdgeEnabled = false
            initPaint()
            topGradient = null
            bottomGradient = null
            LogDispatcher.logger.i("FadingEdge: Using manual FadingEdge implementation")
        } else {
            // Native mode leaves fadeLength untouched. drawWithFadingEdges still draws plainly
            // because the whitelist check fails there as well.
            view.isVerticalFadingEdgeEnabled = true
            view.setFadingEdgeLength(length)
            LogDispatcher.logger.i("FadingEdge: Using native FadingEdge implementation")
        }
    }

    /**
     * This fallback config holds two rules and a 1024 MB memory threshold. How the rules match a
     * device is decided inside DeviceWhitelistConfig.
     */
    private object DefaultWhitelistFactory : () -> DeviceWhitelistConfig {
        override fun invoke(): DeviceWhitelistConfig {
            return DeviceWhitelistConfig(
                rules = listOf(
                    DeviceWhitelistConfig.DeviceWhitelistRule(
                        manufacturer = "*",
                        sdkVersions = listOf(Build.VERSION_CODES.P)
                    ),
                    DeviceWhitelistConfig.DeviceWhitelistRule(
                        manufacturer = "Hisilicon",
                        sdkVersions = listOf(Build.VERSION_CODES.S)
                    )
                ),
                memoryThresholdMB = 1024
            )
        }
    }

    companion object

}
