/*
 * Developer settings screen. onCreate inflates the view binding, and setupListeners then wires
 * every row. Most rows forward a click to their switch with performClick. Each switch is first set
 * from its stored value and only then given a listener, which is usually a shared instance from
 * this package and writes the new value back. Other rows open dialogs, debug tools or other
 * activities. The quality label is kept in step with AppSettings.playQuality.
 */
package com.netease.cloudmusic.tv.test

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.audio.setting.IotDeveloperActivity
import com.netease.cloudmusic.audio.setting.TvUrlRedirector
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.customconfig.debug.CustomDebugActivity
import com.netease.cloudmusic.iot.databinding.ActivityTvDeveloperBinding
import com.netease.cloudmusic.log.tracker.TrackerPrefs
import com.netease.cloudmusic.network.HttpsSettings
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.scroll.ScrollFragmentActivity
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.commentcalender.source.CalendarPrefs
import com.netease.cloudmusic.tv.widgets.button.TvCommonButtonTestActivity
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper
import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.DomainConfig
import com.netease.cloudmusic.utils.PreferenceUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.ServerUrls
import com.sankuai.waimai.router.core.UriRequest

import storage.data.app.config.ConfigPreferences

class TvDeveloperActivity : ScrollFragmentActivity() {

    companion object {
        /**
         * The flag is assigned, not added, so REORDER_TO_FRONT is the only flag. It brings an
         * existing instance in the task to the front instead of stacking a new one.
         */
        fun start(context: Context) {
            val intent = Intent(context, TvDeveloperActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            context.startActivity(intent)
        }

        /**
         * Parallel to qualityValues: the name at index i describes the value at index i, so index
         * 4 names value 6. Both arrays must keep the same length and order.
         */
        val qualityNames = arrayOf("标准", "高", "极高", "无损", "Hi-Res", "环绕声", "沉浸声", "母带", "杜比")
        /**
         * The values are not in ascending order, so lookups always use indexOf.
         * QualityChoiceListener warns about any value of 5 or more.
         */
        val qualityValues = arrayOf(2, 3, 4, 5, 6, 8, 10, 9, 7)
    }

    /**
     * Assigned in onCreate before setupListeners reads it. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityTvDeveloperBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTvDeveloperBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run after binding is assigned and set as content, because every listener reaches
        // its views through binding.
        setupListeners()
    }

    private fun setupListeners() {
        // Shows the saved domain formatted into a string resource. A click opens the domain picker
        // with this label and activity.
        binding.labelTen.let { btn ->
            btn.text = NeteaseMusicApplication.getInstance()
                .getString(R.string.c3g, DomainConfig.getSavedDomain())
            btn.setOnClickListener(IotEntryClickListener(btn, this))
        }
        binding.labelSeven.let { row ->
            row.text = NeteaseMusicApplication.getInstance()
                .getString(R.string.b4l, ServerUrls.playDomain)
            row.setOnClickListener { view ->
                ClickTracker.onClickStart(view)
                IotDeveloperActivity.applyDomainSelection(this)
                ClickTracker.onClickEnd(view)
            }
        }
        binding.labelTwelve.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            IotDeveloperActivity.showPodcastIdDialog(this)
            ClickTracker.onClickEnd(view)
        }
        binding.labelEleven.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            showSceneDialog(this)
            ClickTracker.onClickEnd(view)
        }
        binding.labelThirteen.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            TvUrlRedirector.showPlayerDialog(this)
            ClickTracker.onClickEnd(view)
        }
        // A row click toggles switchTwo through performClick, which flips the check and fires the
        // switch's listener. The row and the switch therefore share one code path, and the same
        // pattern repeats for the rows below.
        binding.rowTwo.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchTwo.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchTwo.let { sw ->
            sw.isChecked = CalendarPrefs.isNotAutoCloseCalender()
            sw.setOnCheckedChangeListener(CommentCalendarSwitchListener.instance)
        }
        binding.rowThree.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            // Only moves focus to the search field; nothing is read from it here.
            binding.searchInput.requestFocus()
            ClickTracker.onClickEnd(view)
        }
        // Turning the switch on reads the id typed into view f_ and routes a devtool URI to
        // bilog_viewer/connect, with a websocket address that ends in that id. Turning it off only
        // records the tracked click.
        binding.switchFour.setOnCheckedChangeListener { button, isChecked ->
            ClickTracker.onClickStart(button)
            if (isChecked) {
                // The field is looked up by id when the change happens, not through binding.
                val input = findViewById<View>(R.id.f_)
                if (input == null) {
                    // The tracker end is recorded before the throw, so the start/end pair is
                    // closed even when the view is missing.
                    ClickTracker.onClickEnd(button)
                    throw NullPointerException("null cannot be cast to non-null type android.widget.EditText")
                }
                val id = (input as EditText).text.toString()
                val url = Uri.Builder()
                    .scheme("orpheus")
                    .authority("devtool")
                    .appendPath("bilog_viewer/connect")
                    .appendQueryParameter("ws", "ws://log-viewer.example/process/realtime/app/$id")
                    .build()
                KRouter.route(UriRequest(this, url))
            }
            ClickTracker.onClickEnd(button)
        }
        binding.rowFive.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchFive.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchFive.let { sw ->
            sw.isChecked = PreferenceUtils.isEnablePreRelease()
            sw.setOnCheckedChangeListener(ThemeSwitchListener.instance)
        }
        binding.rowNine.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            startActivity(Intent(this, TextMainActivity::class.java))
            ClickTracker.onClickEnd(view)
        }
        binding.rowEleven.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            showQualityDialog()
            ClickTracker.onClickEnd(view)
        }
        binding.currentQuality.let { label ->
            val qualityIdx = qualityValues.indexOf(AppSettings.playQuality)
            label.text = qualityNames.getOrNull(qualityIdx)
        }
        binding.rowEight.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchNine.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchNine.let { sw ->
            sw.isChecked = CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean("develop_low_machine_mode", false)
            sw.setOnCheckedChangeListener(LowMachineModeSwitchListener.instance)
        }
        binding.rowSix.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchSix.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchSix.let { sw ->
            sw.isChecked = PreferenceUtils.isEnableInterface()
            sw.setOnCheckedChangeListener(ApplyOnRestartSwitchListener.instance)
        }
        binding.rowSeven.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchSeven.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchSeven.let { sw ->
            sw.isChecked = TrackerPrefs.isLeakCanaryEnabled()
            // An object expression is used instead of a lambda, so this inside refers to the
            // listener itself. That lets it be passed to showRevertConfirm together with the
            // switch and the activity.
            sw.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    ClickTracker.onClickStart(buttonView)
                    IotDeveloperActivity.showRevertConfirm(isChecked, buttonView, this@TvDeveloperActivity, this)
                    ClickTracker.onClickEnd(buttonView)
                }
            })
        }
        binding.rowTen.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchEight.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchEight.let { sw ->
            sw.isChecked = TrackerPrefs.isPnpTrackerEnabled()
            // An object expression here as well, so this is the listener that the dismiss handler
            // re-attaches.
            sw.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    ClickTracker.onClickStart(buttonView)
                    // The preference is not written here. Only the positive button's
                    // QuitAppDialogListener stores isChecked, and it then ends the process.
                    val dialog = AlertDialog.Builder(this@TvDeveloperActivity, R.style.yx)
                        .setMessage(R.string.coq)
                        .setPositiveButton(R.string.cop, QuitAppDialogListener(isChecked))
                        .setNegativeButton(android.R.string.cancel, NoOpCancelListener.instance)
                        .create()
                    // Revert the switch without re-triggering this listener
                    dialog.setOnDismissListener {
                        // Runs on every dismissal the process survives, such as cancel or back. It
                        // restores the switch to the stored value, which never changed.
                        sw.setOnCheckedChangeListener(null)
                        sw.isChecked = !isChecked
                        sw.setOnCheckedChangeListener(this)
                    }
                    dialog.show()
                    ClickTracker.onClickEnd(buttonView)
                }
            })
        }
        // labelNine and labelOne only record tracked clicks and have no other effect.
        binding.labelNine.setOnClickListener(NoOpClickListener.instance)
        binding.labelOne.setOnClickListener(NoOpTapListener.instance)
        binding.labelTwo.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            CustomDebugActivity.start(this)
            ClickTracker.onClickEnd(view)
        }
        binding.labelThree.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            // Clears three named preference files, each obtained through ConfigPreferences with a
            // different context object.
            ConfigPreferences.getPreferences(this, "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG")
                .edit().clear().apply()
            ConfigPreferences.getPreferences(NeteaseMusicApplication.getInstance(), "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG_DEBUG")
                .edit().clear().apply()
            ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(), "CMThrottleSharedPreferences")
                .edit().clear().apply()
            ClickTracker.onClickEnd(view)
        }
        binding.labelFour.setOnClickListener(ClearSpClickListener.instance)
        binding.rowOne.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchOne.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchOne.let { sw ->
            sw.isChecked = HttpsSettings.isApiHttpsEnabled()
            sw.setOnCheckedChangeListener(NetworkSwitchListener.instance)
        }
        binding.rowFour.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            binding.switchThree.performClick()
            ClickTracker.onClickEnd(view)
        }
        binding.switchThree.let { sw ->
            sw.isChecked = HttpsSettings.isCdnHttpsEnabled()
            sw.setOnCheckedChangeListener(NetworkFlagSwitchListener.instance)
        }
        binding.labelEight.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            IotDeveloperActivity.start(this)
            ClickTracker.onClickEnd(view)
        }
        binding.labelFourteen.setOnClickListener { view ->
            ClickTracker.onClickStart(view)
            startActivity(Intent(this, TvCommonButtonTestActivity::class.java))
            ClickTracker.onClickEnd(view)
        }
    }

    /**
     * Offers scene ids 1 to 3 in a list. The same array goes to SceneFmSelectionCallback, so the
     * picked index maps back to the id that was shown.
     */
    private fun showSceneDialog(context: Context) {
        val currentDomain = DomainConfig.getSavedDomain()
        val scenes = arrayOf("1", "2", "3")
        MaterialDialogHelper.materialArrayDialog(
            context,
            "打开场景电台",
            scenes,
            null,
            -1,
            SceneFmSelectionCallback(scenes)
        )
    }

    /**
     * Opens a single-choice list of quality names with no row preselected. QualityChoiceListener
     * saves a pick immediately, and the dialog stays open until it is dismissed.
     */
    private fun showQualityDialog() {
        val names = qualityNames
        val builder = AlertDialog.Builder(this, R.style.yx)
        builder.setTitle("音质设置")
        builder.setSingleChoiceItems(names, -1, QualityChoiceListener.instance)
        val dialog = builder.create()
        // The label is recomputed from AppSettings.playQuality when the dialog is dismissed. It
        // then shows the last pick, or the previous value if nothing was picked.
        dialog.setOnDismissListener {
            binding.currentQuality.let { label ->
                val currentIdx = qualityValues.indexOf(AppSettings.playQuality)
                label.text = qualityNames.getOrNull(currentIdx)
            }
        }
        dialog.show()
    }

}
