/*
 * Shows a TV sign-in dialog and sends the sign-in request when the user confirms. The companion
 * `show` puts a `SignInDialogData` into the arguments. `onViewCreated` reads it back, fills the
 * image, title, subtitle and progress row, and then calls `bindSignState`, which styles the
 * caption from the state of today's item. Clicking an unsigned caption either opens a login dialog
 * or calls `startSignIn`. That method runs the request on IO, gets the parsed result through
 * `SignInCallback`, and then on the main thread restyles the caption, marks today's item `SIGNED`
 * and rebinds the progress row. `binding` is set in `onCreateView`, and all later view access
 * reads it through `requireBinding`.
 */
package com.netease.cloudmusic.tv.singin

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.db.dao.impl.InteractRecordDao
import com.netease.cloudmusic.iot.binding.SignInBinding
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.security.ShieldTokenProvider
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.DrawableUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SignInDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView; nothing here clears it.
     */
    private var binding: SignInBinding? = null

    /**
     * Non-null view of binding; throws if read before onCreateView has run.
     */
    private val requireBinding : SignInBinding
        get() = binding!!

    /**
     * Styles the caption from the first item flagged today. If signs is null or no item is today,
     * willSignedView is null and neither branch runs, so the caption keeps its layout styling; a
     * MISSED today item is also left untouched.
     */
    private fun bindSignState(data: SignInDialogData) {
        val caption = requireBinding.caption

        val willSignedView = data.signs?.firstOrNull { item ->
            item.today
        }

        // Already signed: the caption loses focusability, shows R.string.aqy on an R.color.wl pill
        // and gets no click listener.
        if (willSignedView?.state == SignInProgressView.State.SIGNED) {
            caption.isFocusable = false
            caption.text = caption.context?.getText(R.string.aqy)
            caption.setTextColor(ContextCompat.getColor(caption.context, R.color.wy))
            caption.background = DrawableUtils.createSolidRoundDrawable(
                ContextCompat.getColor(caption.context, R.color.wl),
                ViewUtils.dp2pxInt(40)
            )
        } else if (willSignedView?.state == SignInProgressView.State.UNSIGNED) {
            // Unsigned: the caption is focusable, shows R.string.czx in white on an R.color.r8
            // pill and gets the click handler below.
            caption.isFocusable = true
            caption.text = caption.context?.getText(R.string.czx)
            caption.setTextColor(Color.WHITE)
            caption.background = DrawableUtils.createSolidRoundDrawable(
                ContextCompat.getColor(caption.context, R.color.r8),
                ViewUtils.dp2pxInt(40)
            )
            caption.setOnClickListener {
                ClickTracker.trackClickStart(it)
                // Without the music cookie the click opens LoginDialog instead of signing in; its
                // callback dismisses this dialog and, on MainActivity, calls
                // onObjectResolved(null).
                if (!ErrorHandler.hasMusicUCookie()) {
                    // When the fragment has no activity, the click does nothing here.
                    activity?.supportFragmentManager?.let { manager ->
                        LoginDialog.show(manager, {
                            dismissAllowingStateLoss()
                            if (activity is MainActivity) {
                                (activity as? MainActivity)?.onObjectResolved(null)
                            }
                        }, cancelable = false)
                    }
                } else {
                    // startSignIn only launches a coroutine, so the click record is written before
                    // the request finishes, whatever its result.
                    startSignIn(data)
                    InteractRecordDao.increaseInteractRecord(
                        "tv_home",
                        data.code,
                        InteractType.CLICK_TARGET
                    )
                }
                // Closes the trackClickStart above on both the login and the sign-in path.
                ClickTracker.trackClickEnd(it)
            }

            // Posted to the view's queue, so requestFocus runs after the current binding pass.
            caption.post(FocusRunnable(caption))
        }
    }

    /**
     * Runs in viewLifecycleOwner's scope, so the coroutine is cancelled when the dialog's view is
     * destroyed.
     */
    private fun startSignIn(data: SignInDialogData) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // These defaults mean failure: if execute throws or never calls the callback, success
            // stays false and the toast branch runs.
            var success = false
            var content = ""
            try {
                val request = RequestFactory.createUrlRequest("music/multi/terminal/tv/vip/sign/in")
                    .addObjectParams("activityId", data.activityId)

                // The request carries activityId plus a checkToken from ShieldTokenProvider.
                request.addObjectParams("checkToken", ShieldTokenProvider.getToken())

                // The callback copies the parsed signed flag and subtitle into the locals read
                // below.
                request.execute(SignInCallback { signed, subTitle ->
                    success = signed
                    content = subTitle
                })
            } catch (e: Exception) {
                // Exceptions are printed and swallowed; the result falls through to the failure
                // branch.
                e.printStackTrace()
            }

            withContext(Dispatchers.Main) {
                if (success) {
                    val caption = requireBinding.caption
                    // Disabling clicks stops a second request; the caption stays focusable.
                    caption.isClickable = false
                    caption.text = caption.context?.getText(R.string.aqy)
                    caption.setTextColor(
                        ContextCompat.getColor(caption.context, R.color.wy)
                    )
                    caption.background = DrawableUtils.createSolidRoundDrawable(
                        ContextCompat.getColor(caption.context, R.color.wl),
                        ViewUtils.dp2pxInt(40)
                    )
                    // An empty subtitle, which is the case when the response lacks one, keeps the
                    // current content text.
                    if (content.isNotEmpty()) {
                        requireBinding.content.text = content
                    }

                    // Changes the shared data item in place (state is a var), then rebinds the
                    // existing child views rather than inflating new ones.
                    data.signs?.firstOrNull { item ->
                        item.today
                    }?.state = SignInProgressView.State.SIGNED
                    data.signs?.let { items -> requireBinding.progress.bindItems(items) }
                } else {
                    ToastUtils.showToastResource(R.string.bza)
                }
            }
        }
    }

    /**
     * Sizes the dialog window to 540dp wide; the height is 366dp on Lollipop or later, otherwise
     * MATCH_PARENT.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(
            ViewUtils.dp2pxInt(540),
           if (DeviceUtils.isLollipopOrLater()) ViewUtils.dp2pxInt(366) else  ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to container; the dialog attaches the returned root itself.
        binding = SignInBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawableResource(R.color.v4)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.background.background = DrawableUtils.createSolidRoundDrawable(
            Color.parseColor("#21212a"),
            ViewUtils.dp2pxInt(15)
        )

        // Data comes from show(). If it is missing or of another type, the views stay unfilled,
        // but analytics is still attached below.
        val dialogData = arguments?.getSerializable(KEY_SIGN_IN_DIALOG_DATA) as? SignInDialogData
        if (dialogData != null) {
            ImageLoadUtils.loadImage(
                requireBinding.image, ImageUrlUtils.getImageUrlWithHq(dialogData.bgImg,
                    DoubleConverter.doubleToInt(131.5), ViewUtils.dp2pxInt(79), 0, 1)
            )
            requireBinding.title.text = dialogData.title
            // The initial subtitle is read as HTML; a successful sign-in later replaces it with
            // plain text.
            requireBinding.content.text = Html.fromHtml(dialogData.subTitle)
            // Inflates one child per item and must run before any bindItems call, which reuses
            // those children by index; a null signs list throws here.
            requireBinding.progress.setSignInItems(dialogData.signs!!)
            bindSignState(dialogData)
        }

        // The root is tagged for page exposure and the caption for click reporting.
        ElementBuilder.newBuilder(requireBinding.root)
            .setPageId("panel_tv_signin")
            .setExposure(true)

        ElementBuilder.newBuilder(requireBinding.caption)
            .setElementId("btn_tv_signin")
            .setPolicy(ReportPolicy.REPORT_POLICY_CLICK)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Parses the sign-in response. Only when "data" is present and non-null is onParsed called:
     * "signed" is required (getBoolean throws if it is absent), and "subTitle" defaults to "". The
     * returned Unit is not used by startSignIn.
     */
    private class SignInCallback(
        private val onParsed: (
            success: Boolean,
            content: String
        ) -> Unit
    ) : JsonParser<Any> {
        override fun parse(result: JSONObject): Any {
            if (!result.isNull("data")) {
                val jsonObject = result.getJSONObject("data")
                val success = jsonObject.getBoolean(KEY_SIGNED)
                val subTitle = if (!jsonObject.isNull(KEY_SUBTITLE)) {
                    jsonObject.getString(KEY_SUBTITLE)
                } else {
                    ""
                }
                onParsed(success, subTitle)
            }
            return Unit
        }
    }

    /**
     * Moves focus to the given view when run; used to focus the unsigned caption.
     */
    private class FocusRunnable(private val view: TextView) : Runnable {
        override fun run() {
            view.requestFocus()
        }
    }

    companion object {
        private const val TAG = "signInDialog"
        private const val KEY_SIGNED = "signed"
        private const val KEY_SUBTITLE = "subTitle"
        private const val KEY_SIGN_IN_DIALOG_DATA = "signInDialog"
        /**
         * If context is not a FragmentActivity, nothing is shown and no exposure is recorded.
         */
        fun show(context: Context, signInDialogData: SignInDialogData) {
            val dialog = SignInDialogFragment()
            dialog.arguments = Bundle().apply {
                // Kept in arguments as Serializable, so a recreated fragment reads the same data
                // in onViewCreated.
                putSerializable(KEY_SIGN_IN_DIALOG_DATA, signInDialogData)
            }
            if (context is FragmentActivity) {
                dialog.show(context.supportFragmentManager, TAG)
                InteractRecordDao.increaseInteractRecord(
                    "tv_home",
                    signInDialogData.code,
                    InteractType.EXPOSURE
                )
            }
        }
    }
}
