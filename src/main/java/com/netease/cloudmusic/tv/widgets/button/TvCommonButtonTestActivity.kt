/*
 * A manual test screen for TvCommonButtonView that shows its focused, hovered, disabled and
 * runtime-config states. onCreate inflates the binding and gives the dynamic button its starting
 * config. It then disables one button and binds click listeners, then focus listeners. Every click
 * handler is wrapped in ClickTracker.beforeClick and afterClick. The dynamic button steps through
 * eight config scenarios using a click counter captured by its listener. All feedback goes through
 * showToast and showInfoText, and showInfoText needs binding to be assigned first.
 */
package com.netease.cloudmusic.tv.widgets.button

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.scroll.ScrollAppCompatActivity
import com.netease.cloudmusic.ui.tv.R
import com.netease.cloudmusic.ui.tv.databinding.ActivityTvCommonButtonTestBinding

/**
 * TvCommonButtonView 全量测试 Activity（手动验证用）
 */
class TvCommonButtonTestActivity : ScrollAppCompatActivity() {

    /**
     * Assigned at the start of onCreate. Every helper and listener reads it, so touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTvCommonButtonTestBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the first showInfoText call, because that helper writes to
        // binding.tvInfo.
        binding = ActivityTvCommonButtonTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A dp value, turned into pixels only inside resetDynamicButton. For example, at density
        // 2.0 it gives a 32px corner radius.
        val baseSize = 16f
        // A local counter captured by the btnDynamic click lambda. It lasts across clicks for this
        // activity instance but is not saved, so a recreated activity starts the cycle from zero
        // again.
        var clickCount = 0
        // This and the next two colors are read only by resetDynamicButton, as the normal, focused
        // and hovered backgrounds.
        val primaryColor = Color.parseColor("#9C27B0")
        val primaryLight = Color.parseColor("#BA68C8")
        val primaryPale = Color.parseColor("#CE93D8")
        showInfoText(
            "TvCommonButtonView 测试页\n" +
                "1) 方向键移动焦点观察 Focused\n" +
                "2) 鼠标/触控板悬停观察 Hovered（如设备支持）\n" +
                "3) 点击动态测试按钮循环切换 config() 场景"
        )
        // A local function, so it can capture baseSize and the colors above. It is called once at
        // startup without feedback, and again from scenario 7 of the dynamic cycle with feedback.
        fun resetDynamicButton(showToast: Boolean) {
            binding.btnDynamic.applyConfig(
                TvCommonButtonView.TvCommonButtonConfig(
                    cornerRadius = dpToPxFloat(baseSize),
                    normalBackgroundColor = primaryColor,
                    backgroundColorFocused = primaryLight,
                    backgroundColorHovered = primaryPale,
                    normalTextColor = Color.WHITE,
                    textColorFocused = Color.BLACK,
                    iconTintWithText = true
                )
            )
            // Startup passes false, so no toast appears and the intro text set just above is not
            // replaced.
            if (showToast) {
                showToast("动态测试：已重置")
                showInfoText("动态测试：重置为原始状态")
            }
        }
        // Gives the dynamic button the same config that scenario 7 restores, so each pass through
        // the cycle returns to this look.
        resetDynamicButton(false)
        // ============================================================
        // 初始状态配置（禁用按钮，验证禁用态）
        // ============================================================
        binding.btnDisabled.isEnabled = false
        // Each listener calls ClickTracker.beforeClick first and afterClick last, around the toast
        // and info text. New buttons should keep that bracket order.
        fun bindClickListeners() {
            // ============================================================
            // 点击事件监听（每个按钮都验证点击可用）
            // ============================================================
            binding.btnPrimary.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 Primary")
                showInfoText("Primary 被点击（观察 Focused/Hovered/Disabled 优先级）")
                ClickTracker.afterClick(it)
            }

            binding.btnFlat.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 Flat")
                showInfoText("Flat 被点击")
                ClickTracker.afterClick(it)
            }

            binding.btnGradient.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 Gradient")
                showInfoText("Gradient 被点击")
                ClickTracker.afterClick(it)
            }

            binding.btnCustomOverride.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 自定义覆盖")
                showInfoText("自定义覆盖 被点击")
                ClickTracker.afterClick(it)
            }

            binding.btnWithIcon.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 带图标")
                showInfoText("带图标按钮被点击：默认 iconTintWithText=true，图标应随文字变色")
                ClickTracker.afterClick(it)
            }

            binding.btnSimple.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 简单")
                showInfoText("简单按钮被点击")
                ClickTracker.afterClick(it)
            }

            binding.btnLargeRadius.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 大圆角")
                showInfoText("大圆角按钮被点击")
                ClickTracker.afterClick(it)
            }

            binding.btnTextColor.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 文字颜色")
                showInfoText("文字颜色按钮被点击：观察 Focused/Hovered/Disabled 文字色")
                ClickTracker.afterClick(it)
            }

            binding.btnIconUntinted.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 图标不变色")
                showInfoText("图标不变色按钮被点击：iconTintWithText=false，图标应保持原色")
                ClickTracker.afterClick(it)
            }

            binding.btnMatchColor.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("点击了 颜色匹配")
                showInfoText("颜色匹配按钮被点击")
                ClickTracker.afterClick(it)
            }


            // Cycles through config scenarios, one step per click, keyed on clickCount modulo 8.
            binding.btnDynamic.setOnClickListener {
                ClickTracker.beforeClick(it)
                // The counter goes up before the when. So the first click runs case 1, not 0, and
                // the order is 1 to 7, then 0, then 1 again. For example, the eighth click gives 8
                // % 8 = 0 and sets an 8dp radius.
                clickCount++
                val dyn = binding.btnDynamic
                when (clickCount % 8) {
                    0 -> {
                        dyn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(
                                cornerRadius = dpToPxFloat(8f)
                            )
                        )
                        showToast("config：圆角 8dp")
                        showInfoText("config：cornerRadius=8dp")
                    }

                    1 -> {
                        // Sets a 30dp radius plus backgrounds for all four states. Disabled is
                        // included even though this button stays enabled.
                        dyn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(
                                cornerRadius = dpToPxFloat(30f),
                                normalBackgroundColor = Color.parseColor("#E91E63"),
                                backgroundColorFocused = Color.parseColor("#F06292"),
                                backgroundColorDisabled = Color.parseColor("#9E9E9E"),
                                backgroundColorHovered = Color.parseColor("#F48FB1")
                            )
                        )
                        showToast("config：圆角+背景多态")
                        showInfoText("config：设置 normal/focused/hovered/disabled 背景色")
                    }

                    2 -> {
                        // Sets only text colors for the four states. No radius or background is
                        // passed in this call.
                        dyn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(
                                normalTextColor = Color.WHITE,
                                textColorFocused = Color.BLACK,
                                textColorHovered = Color.WHITE,
                                textColorDisabled = Color.GRAY
                            )
                        )
                        showToast("config：文字多态")
                        showInfoText("config：设置 normal/focused/hovered/disabled 文字色")
                    }

                    3 -> {
                        // The 18dp icon size goes through dpToPxInt, which truncates. At density
                        // 1.5 this is exactly 27px.
                        dyn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(
                                iconSize = dpToPxInt(18f),
                                iconTintWithText = true,
                                leftDrawable = ContextCompat.getDrawable(this, R.drawable.tv_ic_alert)
                            )
                        )
                        showToast("config：leftDrawable + iconSize=18dp")
                        showInfoText("config：设置左图标 + iconSize（图标应随文字变色）")
                    }

                    4 -> {
                        // Gives a separate width and height instead of iconSize. At density 2.0
                        // that is 56 by 28 pixels, and the info text expects it to win over
                        // iconSize.
                        dyn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(
                                iconWidth = dpToPxInt(28f),
                                iconHeight = dpToPxInt(14f),
                                leftDrawable = ContextCompat.getDrawable(this, R.drawable.tv_ic_alert)
                            )
                        )
                        showToast("config：iconWidth=28dp iconHeight=14dp")
                        showInfoText("config：设置 iconWidth/iconHeight（应覆盖 iconSize）")
                    }

                    5 -> {
                        // Passes only the tint flag; no drawable or size is given in this step.
                        dyn.applyConfig(
                            TvCommonButtonView.TvCommonButtonConfig(iconTintWithText = false)
                        )
                        showToast("config：iconTintWithText=false")
                        showInfoText("config：iconTintWithText=false（图标应保持原色）")
                    }

                    6 -> {
                        // Calls clearIcons on the view directly instead of applyConfig. The toast
                        // and info text still describe it as clearDrawable.
                        binding.btnDynamic.clearIcons()
                        showToast("clearDrawable")
                        showInfoText("调用 clearDrawable() 清除 compound drawable")
                    }

                    // Passing true shows the reset toast and info text. The next click gives 8 % 8
                    // = 0 and starts the cycle again.
                    7 -> resetDynamicButton(true)
                }
                ClickTracker.afterClick(it)
            }

            // This button is disabled before the listeners are bound. The toast text is a check:
            // seeing it means the disabled state did not block the click.
            binding.btnDisabled.setOnClickListener {
                ClickTracker.beforeClick(it)
                showToast("这个按钮应该是禁用的，不应该看到这个消息")
                ClickTracker.afterClick(it)
            }
        }
        bindClickListeners()
        // A single listener instance serves every button. It finds which button changed focus by
        // comparing the view against each binding field.
        fun bindFocusListeners() {
            // 焦点监听：观察硬件/键盘/触控板焦点与视觉状态
            val focusListener = View.OnFocusChangeListener { v, hasFocus ->
                val tag = when (v) {
                    // Each branch compares v with a binding view using when's equality check.
                    // Buttons not listed fall back to a generic label.
                    binding.btnPrimary -> "Primary"
                    binding.btnFlat -> "Flat"
                    binding.btnGradient -> "Gradient"
                    binding.btnCustomOverride -> "自定义覆盖"
                    binding.btnWithIcon -> "带图标"
                    binding.btnSimple -> "简单"
                    binding.btnLargeRadius -> "大圆角"
                    binding.btnTextColor -> "文字颜色"
                    binding.btnIconUntinted -> "图标不变色"
                    binding.btnMatchColor -> "颜色匹配"
                    binding.btnDynamic -> "动态测试"
                    binding.btnDisabled -> "禁用"
                    else -> "按钮"
                }
                // Gaining focus always replaces the info text, including any message a click just
                // wrote.
                if (hasFocus) {
                    showInfoText("焦点进入：$tag（观察 Focused 样式变化）")
                } else {
                    // A focus-leave message is written only when the info text is null or blank,
                    // so an existing message is never replaced by a leave notice.
                    if (binding.tvInfo.text.isNullOrBlank()) {
                        showInfoText("焦点离开：$tag")
                    }
                }
            }

            // Assigning the property replaces any earlier focus listener on these twelve buttons,
            // including btnDisabled.
            binding.btnPrimary.onFocusChangeListener = focusListener
            binding.btnFlat.onFocusChangeListener = focusListener
            binding.btnGradient.onFocusChangeListener = focusListener
            binding.btnCustomOverride.onFocusChangeListener = focusListener
            binding.btnWithIcon.onFocusChangeListener = focusListener
            binding.btnSimple.onFocusChangeListener = focusListener
            binding.btnLargeRadius.onFocusChangeListener = focusListener
            binding.btnTextColor.onFocusChangeListener = focusListener
            binding.btnIconUntinted.onFocusChangeListener = focusListener
            binding.btnMatchColor.onFocusChangeListener = focusListener
            binding.btnDynamic.onFocusChangeListener = focusListener
            binding.btnDisabled.onFocusChangeListener = focusListener
        }
        bindFocusListeners()
    }

    private fun showToast(msg: String) {
        // Uses the short duration, so fast clicks can queue several toasts one after another.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun showInfoText(msg: String) {
        // Replaces the whole text instead of appending, so only the latest message is shown.
        binding.tvInfo.text = msg
    }

    /**
     * toInt truncates toward zero. For example, 14dp at density 2.625 is 36.75, which becomes
     * 36px.
     */
    private fun dpToPxInt(dp: Float): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * No rounding is done here, which suits corner radii that take float pixels. At density 2.0,
     * 30dp gives 60.0.
     */
    private fun dpToPxFloat(dp: Float): Float = dp * resources.displayMetrics.density
}
