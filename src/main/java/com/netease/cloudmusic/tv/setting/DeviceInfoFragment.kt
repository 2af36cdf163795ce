/*
 * Shows a dialog with the user id, the device id and a device description, plus two switches that
 * store overrides for down-mix info and for closing float PCM. The companion opens the dialog and
 * exposes both overrides as Boolean properties backed by the default preferences. onViewCreated
 * builds the text on a background coroutine. It then sets each switch from its preference or the
 * current player config, and only after that attaches the listener objects, which write the
 * preferences and log an event when a switch is turned on.
 */
package com.netease.cloudmusic.tv.setting

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.module.player.playback.DownMixConfigImpl
import com.netease.cloudmusic.module.player.special.FloatPcmConfig
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.fragment.TVPlayerModeDialogBase
import com.netease.cloudmusic.tv.ui.DeviceInfo
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.StatisticsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceInfoFragment : TVPlayerModeDialogBase() {
    
    companion object {
        fun showDeviceInfo(fragmentManager: FragmentManager): DeviceInfoFragment {
            return DeviceInfoFragment().apply {
                show(fragmentManager, tag)
            }
        }
    
        /**
         * Stored under "closeFloatPcm" and read fresh on every access with no caching; it reads
         * false when never set, and writes use apply() so they don't block the caller.
         */
        var isCloseFloatPcm: Boolean
            get() = CommonPreferenceUtils.getDefaultPreferences().getBoolean("closeFloatPcm", false)
            set(value) = CommonPreferenceUtils.getDefaultPreferences().edit()
                .putBoolean("closeFloatPcm", value)
                .apply()

        /**
         * Same pattern as isCloseFloatPcm, under the "downMixInfo" key.
         */
        var isDownMixInfo: Boolean
            get() = CommonPreferenceUtils.getDefaultPreferences().getBoolean("downMixInfo", false)
            set(value) = CommonPreferenceUtils.getDefaultPreferences().edit()
                .putBoolean("downMixInfo", value)
                .apply()
    }

    /**
     * Any exception from the lookup is swallowed and gives null, which StringBuilder then appends
     * as the text "null".
     */
    private val deviceId: String?
        get() = runCatching { DeviceInfoUtils.getDeviceId2() }.getOrNull()

    /**
     * Produces a userId line, a deviceId line and then DeviceInfo's own text, e.g. "userId:
     * 123\ndeviceId: null\n" followed by the device description; it runs on the IO dispatcher from
     * onViewCreated.
     */
    private fun buildDeviceInfoText(): String {
        val sb = StringBuilder()
        sb.append("userId: ").append(getUserId()).append('\n')
        sb.append("deviceId: ").append(deviceId).append('\n')
        sb.append(DeviceInfo.toString())
        return sb.toString()
    }

    /**
     * Singleton listener with no fragment state; turning the switch on sets the preference and
     * logs an impress event with model and brand, while turning it off only clears the preference
     * and logs nothing.
     */
    object DownMixCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // The tracker calls bracket the change and run whichever way the switch moves.
            ClickTracker.beforeCheckedChanged(buttonView)
            if (isChecked) {
                isDownMixInfo = true
                StatisticsUtils.logEvent(
                    "impress",
                    "mspm", "forceOpenDownMix",
                    "deviceName", DeviceInfo.getModel(),
                    "deviceBrand", DeviceInfo.getBrand()
                )
            } else {
                isDownMixInfo = false
            }
            ClickTracker.afterCheckedChanged(buttonView)
        }
    }

    /**
     * Stretches the focused switch to 1.2 horizontally only and restores 1.0 when focus leaves;
     * the height stays unchanged.
     */
    object DownMixFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            v.scaleX = if (hasFocus) 1.2f else 1.0f
        }
    }

    /**
     * Mirrors DownMixCheckedListener for the float PCM preference and the "forceCloseFloatPcm"
     * event.
     */
    object CloseFloatPcmCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            ClickTracker.beforeCheckedChanged(buttonView)
            if (isChecked) {
                isCloseFloatPcm = true
                StatisticsUtils.logEvent(
                    "impress",
                    "mspm", "forceCloseFloatPcm",
                    "deviceName", DeviceInfo.getModel(),
                    "deviceBrand", DeviceInfo.getBrand()
                )
            } else {
                isCloseFloatPcm = false
            }
            ClickTracker.afterCheckedChanged(buttonView)
        }
    }

    object CloseFloatPcmFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            v.scaleX = if (hasFocus) 1.2f else 1.0f
        }
    }

    /**
     * A failure in the session lookup gives null instead of an exception.
     */
    private fun getUserId(): String? {
        return runCatching { SessionManager.getInstance().userId2.toString() }.getOrNull()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the view is returned unattached and the fragment framework
        // adds it to the container.
        return inflater.inflate(R.layout.mj, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the text arrives, so the long description can scroll inside the view.
        view.findViewById<TextView>(R.id.lj).movementMethod = ScrollingMovementMethod.getInstance()
        // Tied to lifecycleScope, so the coroutine is cancelled when the fragment is destroyed and
        // the text assignment then never runs.
        lifecycleScope.launch(Dispatchers.Main) {
            // Device info is gathered off the main thread
            val text = withContext(Dispatchers.IO) {
                buildDeviceInfoText()
            }
            view.findViewById<TextView>(R.id.lj).text = text
        }
        val downMixInfoSwitch = view.findViewById<SwitchCompat>(R.id.p7)
        val closeFloatPcmSwitch = view.findViewById<SwitchCompat>(R.id.jm)

        // Checked when either the user override is set or the player already has down-mix info;
        // e.g. a false preference with non-null getDownMixInfo() shows the switch on without
        // writing the preference.
        downMixInfoSwitch.isChecked = isDownMixInfo || DownMixConfigImpl().getDownMixInfo() != null
        closeFloatPcmSwitch.isChecked = isCloseFloatPcm || FloatPcmConfig.instance.shouldCloseFloatPcm()

        // Listeners are attached after isChecked is set, so the initial state neither writes a
        // preference nor logs an event.
        downMixInfoSwitch.setOnCheckedChangeListener(DownMixCheckedListener)
        downMixInfoSwitch.onFocusChangeListener = DownMixFocusListener

        closeFloatPcmSwitch.setOnCheckedChangeListener(CloseFloatPcmCheckedListener)
        closeFloatPcmSwitch.onFocusChangeListener = CloseFloatPcmFocusListener
    }
}
