/*
 * Shows a timed start screen built from a comment-calendar payload that arrives through an
 * activity-scoped view model, then finishes the host activity. onViewCreated observes the loader
 * result. An error or an empty success finishes the activity at once. A payload instead gets its
 * colors parsed, the card filled and tinted, the countdown started, a one-shot event posted and
 * the main-tab and quick-listen preloads begun. When the countdown ends, onFinish finishes the
 * activity if the fragment is resumed, or sets finishOnResume so that onResume does it.
 * renderCalendarContent and applyLogoTint go through requireBinding, so they must run only while
 * the view exists.
 */
package com.netease.cloudmusic.tv.commentcalender

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.activityViewModels
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.common.framework2.base.CommonFragment
import com.netease.cloudmusic.iot.binding.DraweeCardBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.commentcalender.bean.CommentCalendarContentVO
import com.netease.cloudmusic.tv.commentcalender.source.SplashScreenViewModel
import com.netease.cloudmusic.tv.maintab.datasource.MainTabPreloader
import com.netease.cloudmusic.tv.quicklisten.QuickListenPlay
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ImageLoader
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.drawable.tint
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.OnceValue
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.cloudmusic.utils.bootspeed.BootSpeedAbUtils
import java.text.SimpleDateFormat
import java.util.Locale

@PageTrack(path = "page_tv_appstart")
class CommentCalenderDialogFragment : CommonFragment() {

    /**
     * Adds the tracking type "tv_function" and id 0 on top of whatever the parent fragment already
     * puts into the page parameters.
     */
    override fun getViewDynamicParams() = super.getViewDynamicParams().apply {
        putType("tv_function")
        putId(0)
    }

    /**
     * Set in onCreateView and cleared in onDestroy, so the async image callbacks below read it
     * null-safely because they may arrive after it is cleared.
     */
    private var binding: DraweeCardBinding? = null
    private val tag = CommentCalenderDialogFragment::class.java.simpleName
    /**
     * Records that the countdown ended while the fragment was not resumed, so that onResume can
     * finish the activity later.
     */
    private var finishOnResume: Boolean = false

    /**
     * Scoped to the host activity, so the loader result and eventLiveData are shared with it
     * rather than owned by this fragment.
     */
    private val viewModel: SplashScreenViewModel by activityViewModels()


    companion object {
        // Read once when the companion loads: 2000 ms for the T1 group, otherwise 4000 ms, with
        // 1000 ms ticks. onTick is empty, so only onFinish has an effect.
        private val totalDurationMs =
            if (BootSpeedAbUtils.isGroupT1()) 2000L else 4000L
        private val tickIntervalMs = 1000L
    }

    /**
     * Built together with the fragment but started only after a payload has been rendered in
     * onViewCreated.
     */
    private val countDownTimer: CountDownTimer =
        object : CountDownTimer(totalDurationMs, tickIntervalMs) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // If the countdown ends while the fragment is paused or stopped, the finish is not
                // dropped but deferred to onResume through the flag.
                if (isResumed) {
                    activity?.finish()
                } else {
                    finishOnResume = true
                }
            }

        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DraweeCardBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps a pending onFinish from finishing the activity once the fragment
        // is gone. The binding is nulled afterwards so late image callbacks see null.
        countDownTimer.cancel()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (finishOnResume) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop arriving once the view is destroyed.
        viewModel.loader.mediator.observe(viewLifecycleOwner) { result ->
            when {
                result.isError -> {
                    countDownTimer.cancel()
                    activity?.finish()
                }
                // A loading result leaves the screen as it is and does not start the countdown.
                result.isLoading -> Unit
                else -> {
                    // A success without a value has nothing to show, so the activity finishes and
                    // no preloads are started.
                    if (result.isSuccess && result.value == null) {
                        countDownTimer.cancel()
                        activity?.finish()
                        return@observe
                    }
                    // If a value exists but splashScreenRes is null, nothing is drawn and the
                    // countdown never starts. The cast throws ClassCastException for any other
                    // payload type.
                    result.value?.splashScreenRes?.let { res ->
                        res as CommentCalendarContentVO
                        val speciallyCommentDesc = res.dateDTO.festival.isNotBlank()
                        val specialBackground = res.dateDTO.mainBackground.isNotBlank()
                        // Each color falls back when parseColor throws. For example, a blank or
                        // malformed dateColor becomes red, and a missing icpColor or descColor
                        // becomes black at 0.6 alpha.
                        val dateColor =
                            runCatching { Color.parseColor(res.dateDTO.dateColor) }.getOrDefault(Color.RED)
                        val logoColor = res.dateDTO.logoColor
                        val subtitleColor =
                            runCatching { Color.parseColor(res.dateDTO.contentColor) }.getOrDefault(Color.BLACK)
                        val icpColor = runCatching { Color.parseColor(res.dateDTO.icpColor) }.getOrDefault(
                            ColorUtils2.withAlpha(Color.BLACK, 0.6f))
                        val descColor = runCatching { Color.parseColor(res.dateDTO.descColor) }.getOrDefault(
                            ColorUtils2.withAlpha(Color.BLACK, 0.6f))
                        val mainColor = runCatching { Color.parseColor(res.dateDTO.mainColor) }.getOrDefault(
                            ResourceHelper.helper.getColor(R.color.ve))

                        // With a custom background the main color is passed through
                        // withBrightness(0.4f) before it fills the backdrop. Otherwise the main
                        // color is used as it is.
                        requireBinding().imageView.hierarchy.setImage(
                            ColorDrawable(if (specialBackground) ColorPalette.withBrightness(mainColor,
                                0.4f) else mainColor), 1f, true)

                        // Fixed grey pair for the two dividers. With a custom background, bgColor1
                        // is mainColor at brightness 0.75 and bgColor2 applies 0.75 again to
                        // bgColor1.
                        var bgColor1 = Color.parseColor("#E9EAEC")
                        var bgColor2 = Color.parseColor("#C9CBD1")

                        if (specialBackground) {
                            bgColor1 = ColorPalette.withBrightness(mainColor, 0.75f)
                            bgColor2 = ColorPalette.withBrightness(bgColor1, 0.75f)
                        }
                        requireBinding().coverPanel.let { panel->
                            panel.topDivider.background = DrawableFactory2.createSolidGradient(
                                ViewUtils.dp2pxFloatInt(24), bgColor1)
                            panel.bottomDivider.background = DrawableFactory2.createSolidGradient(
                                ViewUtils.dp2pxFloatInt(24), bgColor2)
                            if (specialBackground) {
                                val coverBackgroundUrl = res.dateDTO.mainBackground
                                // The request is 800 by 410 dp times the factor. For example, at 2
                                // px per dp and a factor of 0.7, that is 1120 by 574 px.
                                val scaleFactor =
                                    ImageLoader.limitDownScale(0.7f)
                                ImageLoadUtils.loadImage(panel.cover, ImageUrlUtils.getImageUrlWithHq(coverBackgroundUrl,
                                    (ViewUtils.dp2pxInt(800) * scaleFactor).toInt(),
                                    (ViewUtils.dp2pxInt(410) * scaleFactor).toInt(), 0, 2))
                            } else {
                                panel.cover.setImageDrawable(DrawableFactory2.createSolidGradient(
                                    ViewUtils.dp2pxFloatInt(24), Color.WHITE))
                            }

                            // The month and day images are fetched as bitmaps instead of being
                            // bound directly, so they can be tinted with dateColor before display.
                            ImageLoadUtils.prefetchImage(ImageUrlUtils.getImageUrl(res.dateDTO.monthImg,
                                DoubleConverter.doubleToInt(126.5),
                                DoubleConverter.doubleToInt(69.5)), object : ImageLoadUtils.ImageRequestContext(
                                this@CommentCalenderDialogFragment) {
                                override fun onSafeFinalBitmapSet(
                                    safeBitmap: Bitmap?,
                                    platformBitmapFactory: PlatformBitmapFactory?,
                                    executorSupplier: ExecutorSupplier?
                                ) {
                                    // Recycled bitmaps are skipped, and the binding is reached
                                    // through safe calls because the callback may fire after
                                    // onDestroy.
                                    safeBitmap?.takeUnless { it.isRecycled }
                                        ?.let {
                                            binding?.coverPanel?.rightIcon?.let { view ->
                                                view.setImageDrawable(BitmapDrawable(view.resources,
                                                    safeBitmap).tint(dateColor))
                                            }
                                        }
                                }
                            })
                            ImageLoadUtils.prefetchImage(ImageUrlUtils.getImageUrl(res.dateDTO.dayImg,
                                ViewUtils.dp2pxInt(37),
                                DoubleConverter.doubleToInt(31.5)), object : ImageLoadUtils.ImageRequestContext(
                                this@CommentCalenderDialogFragment) {
                                override fun onSafeFinalBitmapSet(
                                    safeBitmap: Bitmap?,
                                    platformBitmapFactory: PlatformBitmapFactory?,
                                    executorSupplier: ExecutorSupplier?
                                ) {
                                    safeBitmap?.takeUnless { it.isRecycled }
                                        ?.let {
                                            binding?.coverPanel?.badgeIcon?.let { view ->
                                                view.setImageDrawable(BitmapDrawable(view.resources,
                                                    safeBitmap).tint(dateColor))
                                            }
                                        }
                                }
                            })
                            // The countdown starts only once a payload is drawn. Wrapping Unit in
                            // OnceValue gives observers of eventLiveData a single signal.
                            countDownTimer.start()
                            viewModel.eventLiveData.postValue(OnceValue(Unit))

                            panel.subtitle.setTextColor(dateColor)
                            panel.caption.setTextColor(dateColor)

                            // The logo string picks the icon and icpColor tints leftIcon.
                            applyLogoTint(logoColor, icpColor)

                            panel.description.setTextColor(subtitleColor)
                            panel.title.setTextColor(descColor)

                            // Parses "year.month.day" joined with dots. Numeric fields also accept
                            // unpadded month and day values, and any parse failure leaves subtitle
                            // and caption untouched.
                            val inputFormat = SimpleDateFormat("yyyy.MM.dd")
                            val englishMonthFormat = SimpleDateFormat("MMM.", Locale.ENGLISH)
                            // Despite its name, monthFormat formats the full weekday name in
                            // Simplified Chinese.
                            @SuppressLint("SimpleDateFormat") val monthFormat =
                                SimpleDateFormat("EEEE", Locale.SIMPLIFIED_CHINESE)
                            val parsedDate = runCatching {
                                inputFormat.parse(
                                    "${res.dateDTO.year}.${res.dateDTO.month}.${res.dateDTO.day}")
                            }.getOrNull()

                            if (parsedDate != null) {
                                panel.subtitle.text = monthFormat.format(parsedDate)
                                // The festival text may be blank, and then the caption shows
                                // nothing.
                                panel.caption.text = res.dateDTO.festival
                            }

                            panel.description.apply {
                                text = res.commentDTO.content
                                // shrink the text once the line count is known
                                viewTreeObserver.addOnPreDrawListener(object :
                                    ViewTreeObserver.OnPreDrawListener {
                                    // Runs once, before the first draw after the text is laid out,
                                    // and removes itself so the size change below cannot trigger
                                    // it again. One line keeps the layout's size, two lines give
                                    // 32, three give 28 and four or more give 26.
                                    override fun onPreDraw(): Boolean {
                                        viewTreeObserver.removeOnPreDrawListener(this)
                                        val lineCount = lineCount
                                        when {
                                            lineCount >= 4 -> {
                                                textSize = 26.0f
                                            }
                                            lineCount >= 3 -> {
                                                textSize = 28.0f
                                            }
                                            lineCount >= 2 -> {
                                                textSize = 32.0f
                                            }
                                        }
                                        return true
                                    }
                                })
                            }

                            renderCalendarContent(res)
                            // The info row and its 199 by 199 dp song cover are shown only when
                            // there is no custom background.
                            if (!specialBackground) {
                                panel.infoRow.visibility = View.VISIBLE
                                val url = ImageUrlUtils.getImageUrl(res.songDTO.coverUrl,
                                    ViewUtils.dp2pxInt(199),
                                    ViewUtils.dp2pxInt(199))
                                ImageLoadUtils.loadImage(panel.thumbnail, url)
                            }
                        }
                    }
                    // Runs for every non-error, non-loading result that carries a value, including
                    // one whose splashScreenRes is null.
                    MainTabPreloader.preload()
                    QuickListenPlay.requestPreload()
                }
            }
        }
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroy.
     */
    private fun requireBinding(): DraweeCardBinding {
        return binding!!
    }

    /**
     * Builds two lines, the comment origin and then the song name, each inserted into its format
     * string and ellipsized to fit. The room for each line is the fixed layout width minus
     * padding, minus one textSize, minus the width of the template filled with a space. For
     * example, with width 600, padding 20 on each side and textSize 24, the room is 536. If the
     * template measures 100, the origin is cut to 436 px.
     */
    private fun renderCalendarContent(result: CommentCalendarContentVO) {
        val orignTitle = String.format(ResourceHelper.helper.getString(R.string.dbu), " ")
        val titleEnd = String.format(ResourceHelper.helper.getString(R.string.dbv), " ")

        val descPanel = requireBinding().coverPanel.title
        val paint = descPanel.paint
        val width =
            (descPanel.layoutParams.width - descPanel.paddingLeft - descPanel.paddingRight).toFloat()
        val ellipsizeWidth = width - paint.textSize

        val ellipsizeTitle =
            TextUtils.ellipsize(result.commentDTO.origin, paint,
                ellipsizeWidth - paint.measureText(orignTitle),
                TextUtils.TruncateAt.END)

        val ellipsizeTitleEnd =
            TextUtils.ellipsize(result.songDTO.songName, paint,
                ellipsizeWidth - paint.measureText(titleEnd),
                TextUtils.TruncateAt.END)

        val descContent =
            StringBuilder().append(String.format(ResourceHelper.helper.getString(R.string.dbu),
                ellipsizeTitle)).append("\n")
                .append(String.format(ResourceHelper.helper.getString(R.string.dbv),
                    ellipsizeTitleEnd)).toString()

        descPanel.text = descContent
    }

    /**
     * Only the exact string "WHITE" swaps the icon, and any other value, including null, keeps the
     * layout's drawable. leftIcon is tinted with the given color in every case.
     */
    private fun applyLogoTint(colorString: String?, color: Int) {
        when (colorString) {
            "WHITE" -> {
                requireBinding().coverPanel.apply {
                    icon.setImageDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.a7k))
                }
            }
        }
        requireBinding().coverPanel.let { panel ->
            panel.leftIcon.setImageDrawable(ResourceHelper.helper.getCompatDrawable(R.drawable.yl)
                ?.tint(color))
        }
    }

}
