/*
 * A FrameLayout that shows a QR-code login card: a rounded background, the QR image, a logo
 * centred over it and a tip line below, all stacked from the top by margins. Sizes and flags come
 * from XML attributes at construction, and the child views are built from them once. Later size
 * setters only store values until refreshLayout applies them. bindLifecycle gets the view model
 * and attaches four LiveData observers for the bitmap, expiry, login result and loading state,
 * which forward to the listeners. release detaches them, stops the view model's timer and drops
 * the references.
 */
package com.netease.cloudmusic.app.widget

import com.netease.cloudmusic.utils.ViewUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.audio.auth.HonorLoginViewModel as QRLoginViewModel
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.mainHelper.VipLoginGuide
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.dp2pxFloat
import com.netease.cloudmusic.utils.dp2pxFloatInt
import com.netease.cloudmusic.utils.dp2pxInt

class LoginQRCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in createViews, which init always reaches through initAttributes, so these are set
     * before any public method can run.
     */
    private lateinit var qrImage: ImageView
    private lateinit var logoImage: ImageView
    private lateinit var tipInfoView: TextView
    private lateinit var qrCodeBackground: View

    /**
     * Pixel sizes; the defaults here are replaced by XML attributes when present, and changes made
     * later reach the children only through refreshLayout.
     */
    private var qrCodeSize = 225.dp2pxInt()
    private var logoImageSize = 52.dp2pxInt()
    private var backgroundWidth = 280.dp2pxInt()
    private var backgroundHeight = 280.dp2pxInt()

    private var cornerRadius = 25f.dp2pxFloat()
    private var backgroundColor = Color.WHITE
    private var showBackground: Boolean = true
    private var showLogoImage = true

    // 控制文本视图的显示和隐藏
    private var showTips: Boolean = true
    /**
     * Gates reportLoginSuccess together with loginSuccess.
     */
    private var reportLoginSuccessToMainActivity: Boolean = true

    private var viewModel: QRLoginViewModel? = null
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Kept so unobserveViewModel can remove exactly the instances that observeViewModel
     * registered.
     */
    private var qrBitmapObserver: Observer<Bitmap?>? = null
    private var timeoutObserver: Observer<Boolean>? = null
    private var loginResultObserver: Observer<Pair<Int?, Any?>?>? = null
    private var pageVisibleObserver: Observer<Boolean>? = null

    private var qrCodeListener: OnQRCodeListener? = null
    private var loginStateListener: OnLoginStateListener? = null

    /**
     * Passed to AfterLoginAction.executeAfterLoginSuccess when a code-200 result arrives.
     */
    private var loginToast: String? = null

    /**
     * If the context does not unwrap to a FragmentActivity, onSuccess is never invoked, so the
     * main-page report and onLoginSuccess are skipped for that login.
     */
    private fun showLoginDialog(onSuccess: () -> Unit) {
        try {
            val activity = ViewUtils.unwrapFragmentActivity(context)
            activity?.let { act ->
                VipLoginGuide(act).launchVipCheck(act.lifecycleScope, onSuccess)
            }
        } catch (e: Exception) {
            IotLogger.log(TAG, "showSendVipTime error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Reads the larger side and writes a square, e.g. 280x300 reads as 300 and setting 320 makes
     * both 320; views are not resized until refreshLayout.
     */
    var backgroundSize: Int
        get() = maxOf(backgroundWidth, backgroundHeight)
        set(value) {
            backgroundWidth = value
            backgroundHeight = value
        }

    // 公共属性访问方法
    var tipInfo: String
        get() = tipInfoView.text.toString()
        set(value) {
            tipInfoView.text = value
        }

    fun getBackgroundColor(): Int = backgroundColor

    fun getBackgroundHeight(): Int = backgroundHeight

    fun getBackgroundWidth(): Int = backgroundWidth

    /**
     * True once a result with code 200 has been dispatched; nothing in this class sets it back to
     * false.
     */
    fun getLoginSuccess(): Boolean = loginSuccess

    fun getLogoImageSize(): Int = logoImageSize

    fun getQRCodeSize(): Int = qrCodeSize

    fun getReportLoginSuccessToMainActivity(): Boolean = reportLoginSuccessToMainActivity

    fun getViewModel(): QRLoginViewModel? = viewModel

    /**
     * 刷新二维码，即重新获取二维码图片
     */
    fun refreshQRCode() {
        // Does nothing before bindLifecycle; the new bitmap arrives through the qrCodeBitmap
        // observer rather than being returned.
        viewModel?.startLoginPolling()
    }

    /*
    * 清除二维码
    * */
    fun clearQRCode() {
        // Unlike setQRCode(null), this calls no listener and reports no error.
        qrImage.setImageBitmap(null)
    }

    /**
     * 根据授权码加载二维码
     *
     * @param authCode 授权码
     */
    fun loadQRCode(authCode: String) {
        // Result, if any, comes back through the observed LiveData; a no-op while unbound.
        viewModel?.checkHonorAccount(authCode)
    }

    /**
     * Property initializers declared above run first, so initAttributes starts from the defaults
     * and overrides only what the XML supplies.
     */
    init {
        initAttributes(attrs)
    }

    /**
     * 公共方法：绑定生命周期并观察ViewModel
     */
    fun bindLifecycle(viewModelStoreOwner: ViewModelStoreOwner, lifecycleOwner: LifecycleOwner) {
        // 清理之前的观察者
        unobserveViewModel()

        // 保存生命周期和ViewModel
        this.lifecycleOwner = lifecycleOwner
        // ViewModelProvider returns the same instance for the same store owner, so rebinding with
        // that owner keeps the view model's state; old observers were removed first so they are
        // not registered twice.
        viewModel = ViewModelProvider(viewModelStoreOwner)[QRLoginViewModel::class.java]

        // Both fields were just set, so the early returns in observeViewModel do not trigger here.
        observeViewModel()
    }

    fun isReady(): Boolean {
        // False until bindLifecycle has supplied a view model.
        return viewModel?.loadingHidden ?: false
    }

    // 公共属性设置方法
    fun setBackgroundHeight(height: Int) {
        // Stores the value only; call refreshLayout to move and resize the children.
        backgroundHeight = height
    }

    fun setBackgroundWidth(width: Int) {
        backgroundWidth = width
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        // Colour and corner changes take effect immediately, unlike the size setters.
        updateBackground()
    }

    fun setLoginToast(tmp: String?) {
        loginToast = tmp
    }

    fun setLogoImageSize(size: Int) {
        logoImageSize = size
    }

    fun setOnLoginStateListener(listener: OnLoginStateListener?) {
        this.loginStateListener = listener
    }

    fun setOnQRCodeListener(listener: OnQRCodeListener?) {
        this.qrCodeListener = listener
    }

    /**
     * A null bitmap reports an error and leaves the previously shown image in place.
     */
    fun setQRCode(bitmap: Bitmap?) {
        if (bitmap != null) {
            qrImage.setImageBitmap(bitmap)
            qrCodeListener?.onQRCodeShown()
        } else {
            qrCodeListener?.onQRCodeError("QR Code bitmap is null")
        }
    }

    fun setQRCodeSize(size: Int) {
        qrCodeSize = size
    }

    fun setReportLoginSuccessToMainActivity(
        report: Boolean
    ) {
        reportLoginSuccessToMainActivity = report
    }

    fun setShowBackground(show: Boolean) {
        showBackground = show
        updateBackgroundVisibility()
    }

    fun setShowLogoImage(show: Boolean) {
        showLogoImage = show
        updateLogoImageVisibility()
    }

    fun setShowTips(show: Boolean) {
        showTips = show
        updateTipInfoVisibility()
    }

    fun setTipText(text: String, textSize: Float) {
        // TextView.setTextSize(float) interprets the value as sp.
        tipInfoView.text = text
        tipInfoView.textSize = textSize
    }

    fun setViewBackgroundColor(color: Int) {
        backgroundColor = color
        updateBackground()
    }

    /**
     * 检查视图是否已被释放
     * @return true 如果资源已被清理
     */
    fun isReleased(): Boolean {
        // Also true for a view that was never bound, so release() on it only logs and returns.
        return viewModel == null && lifecycleOwner == null
    }

    // 包装埋点方法
    fun logEvent(action: String, extra1: String, extra2: String, extra3: String?) {
        viewModel?.logLoginEvent(action, extra1, extra2, extra3)
    }

    /**
     * 处理超时状态，根据参数决定是否显示超时错误信息.
     *
     * @param needTimeoutInfo 是否需要显示超时信息，true表示需要显示，false表示不需要
     */
    fun notifyTimeout(needTimeoutInfo: Boolean) {
        if (needTimeoutInfo) {
            qrCodeListener?.onQRCodeError("QR Code timeout")
        }
    }

    /**
     * 释放所有资源，包括移除观察者、清除引用等
     */
    fun release() {
        // Makes release idempotent; a second call after cleanup just logs.
        if (isReleased()) {
            IotLogger.log(TAG, "Resources already cleaned up")
            return
        }

        // 移除观察者
        unobserveViewModel()

        // 清理监听器
        qrCodeListener = null
        loginStateListener = null

        // 停止定时器
        viewModel?.stopTimer()

        // 清理引用
        viewModel = null
        // After this, isReleased returns true and observeViewModel would return early until
        // bindLifecycle runs again.
        lifecycleOwner = null

        IotLogger.log(TAG, "Resources cleaned up on destroy")
    }

    /**
     * 在允许上报且登录成功时，通知首页登录成功
     */
    fun reportLoginSuccess() {
        if (reportLoginSuccessToMainActivity && loginSuccess) {
            // postValue may be called from any thread; observers receive the value later on the
            // main thread.
            LiveEvents.NetworkState.loginState().postValue(true)
        }
    }

    private fun createViews() {
        // Create background view
        qrCodeBackground = View(context).apply {
            // All children use TOP gravity in a FrameLayout, so vertical placement comes only from
            // topMargin measured against backgroundHeight.
            layoutParams = LayoutParams(backgroundWidth, backgroundHeight).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }

            background = DrawableFactory2.createSolidGradient(cornerRadius, backgroundColor)
            visibility = if (showBackground) VISIBLE else GONE
        }

        // 创建二维码图片
        qrImage = ImageView(context).apply {
            layoutParams = LayoutParams(qrCodeSize, qrCodeSize).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // The vertical offset uses backgroundHeight. With the defaults, (280dp
                // - 225dp) / 2 is about 27.5dp in pixels, truncated by integer division.
                topMargin = (backgroundHeight - qrCodeSize) / 2
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // 创建Logo图片
        logoImage = ImageView(context).apply {
            layoutParams = LayoutParams(logoImageSize, logoImageSize).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // With defaults (280dp - 52dp) / 2 = 114dp, which centres the logo on the QR image
                // since both are horizontally centred.
                topMargin = (backgroundHeight - logoImageSize) / 2 // 在中间
            }
            setImageResource(R.drawable.a60)
            visibility = if (showLogoImage) VISIBLE else GONE
        }

        // Create info views
        tipInfoView = TextView(context).apply {
            // With defaults 27.5dp + 225dp puts the tip's top at the QR image's bottom edge, about
            // 252.5dp, before the extra gap below.
            val topMargin = (backgroundHeight - qrCodeSize) / 2 + qrCodeSize // 在二维码下方
            layoutParams = LayoutParams(qrCodeSize, 50.dp2pxInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                this.topMargin = topMargin + 12.59f.dp2pxFloat().toInt() // 在二维码下方
            }
            gravity = Gravity.CENTER
            includeFontPadding = false
            setLineSpacing((-2.5f).dp2pxFloat(), 1.0f)
            text = context.getString(R.string.dfu)
            setTextColor(Color.BLACK)
            textSize = 18.72f
            visibility = if (showTips) VISIBLE else GONE
        }

        // Add views
        addView(qrCodeBackground)
        // Add order sets drawing order: background at the bottom, the QR image over it, then the
        // logo on top of the QR image, then the tip.
        addView(qrImage)
        addView(logoImage)
        addView(tipInfoView)
    }

    private fun dispatchLoginState(isLoading: Boolean) {
        // Inverts the flag: loading true becomes onLoginFinished(false), loading false becomes
        // onLoginFinished(true).
        loginStateListener?.onLoginFinished(!isLoading) // 任务完成为false
    }

    private fun dispatchLoginResult(resultPair: Pair<Int, Any>) {
        // Any code other than 200 is a failure, e.g. a first value of 502 yields "Login failed
        // with code: 502" and nothing else runs.
        if (resultPair.first != 200) {
            loginStateListener?.onLoginFailed("Login failed with code: ${resultPair.first}")
        } else {
            // Set before the callbacks so getLoginSuccess reads true inside them and
            // reportLoginSuccess's check passes.
            loginSuccess = true // 登录成功标志
            loginStateListener?.onLoginResult(resultPair)
            // 处理上报事件
            AfterLoginAction.executeAfterLoginSuccess(loginToast) {
                // The main-page report and onLoginSuccess run only after the VIP check calls
                // back. Errors from them are logged rather than thrown.
                showLoginDialog {
                    try {
                        // 上报事件到首页更新UI
                        reportLoginSuccess()
                        loginStateListener?.onLoginSuccess()
                    } catch (e: Throwable) {
                        IotLogger.log(TAG, "showSendVipTime callback error")
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun initAttributes(attrs: AttributeSet?) {
        // Reads by raw index into the LoginQRCodeView styleable array, so each index must match
        // the attribute order of that declaration.
        attrs?.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                com.netease.cloudmusic.iot.R.styleable.LoginQRCodeView
            )
            // 包裹背景
            backgroundWidth = typedArray.getDimensionPixelSize(2, 280.dp2pxInt())
            backgroundHeight = typedArray.getDimensionPixelSize(1, 280.dp2pxInt())
            backgroundColor = typedArray.getColor(0, Color.WHITE)
            showBackground = typedArray.getBoolean(6, true)
            cornerRadius = typedArray.getDimension(3, 25.dp2pxFloatInt())
            // 二维码
            qrCodeSize = typedArray.getDimensionPixelSize(5, 225.dp2pxInt())
            // Logo
            logoImageSize = typedArray.getDimensionPixelSize(4, 52.dp2pxInt())
            showLogoImage = typedArray.getBoolean(7, true)
            // Tips
            showTips = typedArray.getBoolean(8, true)
            // The TypedArray must be recycled after the last read; no reads may follow this line.
            typedArray.recycle()
        }
        // Runs with or without attrs, so a view built in code gets the default sizes.
        createViews()
    }

    private fun observeViewModel() {
        // Without both a view model and a lifecycle owner nothing is observed.
        val vm = viewModel ?: return
        val owner = lifecycleOwner ?: return

        // 创建并保存观察者引用
        qrBitmapObserver = Observer { bitmap ->
            applyQRCode(bitmap)
        }
        // Observation follows the owner's lifecycle, and LiveData delivers its latest value on
        // becoming active, so an existing bitmap is applied right after binding.
        vm.qrCodeBitmap.observe(owner, qrBitmapObserver!!)

        timeoutObserver = Observer { timeout ->
            onTimeoutChanged(timeout)
        }
        vm.expired.observe(owner, timeoutObserver!!)

        // Because of type erasure the cast only checks for a Pair; null results are dropped, and
        // element types are not verified at runtime.
        loginResultObserver = Observer { resultPair ->
            @Suppress("UNCHECKED_CAST")
            (resultPair as? Pair<Int, Any>)?.let { dispatchLoginResult(it) }
        }
        vm.loginResult.observe(owner, loginResultObserver!!)

        pageVisibleObserver = Observer { isLoading ->
            dispatchLoginState(isLoading)
        }
        // The loading stream drives onLoginFinished through dispatchLoginState.
        vm.loading.observe(owner, pageVisibleObserver!!)
    }

    private fun unobserveViewModel() {
        // With no view model the observers cannot be detached, but their references are still
        // cleared below.
        viewModel?.let { vm ->
            // 移除所有观察者
            qrBitmapObserver?.let { vm.qrCodeBitmap.removeObserver(it) }
            timeoutObserver?.let { vm.expired.removeObserver(it) }
            loginResultObserver?.let { vm.loginResult.removeObserver(it) }
            pageVisibleObserver?.let { vm.loading.removeObserver(it) }
        }

        qrBitmapObserver = null
        timeoutObserver = null
        loginResultObserver = null
        pageVisibleObserver = null
    }

    /**
     * A null expiry value is ignored; otherwise notifyTimeout reports an error only for true,
     * while the listener receives both true and false.
     */
    private fun onTimeoutChanged(headTimeOut: Boolean?) {
        headTimeOut?.let {
            notifyTimeout(it)
            loginStateListener?.onTimeoutChanged(it)
        }
    }

    private fun applyQRCode(bitmap: Bitmap?) {
        // Shows or rejects the bitmap first, then passes the same value, null included, to
        // onQRCodeReady.
        setQRCode(bitmap)
        loginStateListener?.onQRCodeReady(bitmap)
    }

    // 按当前圆角和颜色重建背景
    private fun updateBackground() {
        // Builds a new drawable from the current radius and colour each time.
        val drawable = DrawableFactory2.createSolidGradient(cornerRadius, backgroundColor)
        qrCodeBackground.background = drawable
    }

    // 更新背景可见性
    private fun updateBackgroundVisibility() {
        qrCodeBackground.visibility = if (showBackground) VISIBLE else GONE
    }

    // 更新Logo可见性
    private fun updateLogoImageVisibility() {
        logoImage.visibility = if (showLogoImage) VISIBLE else GONE
    }

    // 更新TipInfo可见性
    private fun updateTipInfoVisibility() {
        tipInfoView.visibility = if (showTips) VISIBLE else GONE
    }

    // 根据新的尺寸重新布局视图
    fun refreshLayout() {
        // 更新背景视图尺寸
        qrCodeBackground.layoutParams = qrCodeBackground.layoutParams.apply {
            // Reapplies stored sizes, e.g. after setBackgroundWidth or setQRCodeSize, which change
            // no views themselves.
            width = backgroundWidth
            height = backgroundHeight
        }

        // 更新二维码图片尺寸和位置
        qrImage.layoutParams = (qrImage.layoutParams as LayoutParams).apply {
            topMargin = (backgroundHeight - qrCodeSize) / 2 // 垂直居中
            width = qrCodeSize
            height = qrCodeSize
        }

        // 更新Logo图片尺寸和位置
        logoImage.layoutParams = (logoImage.layoutParams as LayoutParams).apply {
            topMargin = (backgroundHeight - logoImageSize) / 2
            width = logoImageSize
            height = logoImageSize
        }

        // 更新Tips位置
        if (showTips) {
            // Defaults give 27.5dp + 225dp + 12.59dp, about 265.09dp, converted to pixels with
            // each part truncated to an integer.
            val tipTopMargin = (backgroundHeight - qrCodeSize) / 2 + qrCodeSize + 12.59f.dp2pxFloat().toInt()
            tipInfoView.layoutParams = (tipInfoView.layoutParams as LayoutParams).apply {
                this.topMargin = tipTopMargin
                width = qrCodeSize
            }
        }

        // Layout params were reassigned, and this schedules a new measure and layout pass for the
        // stack.
        requestLayout()
    }

    /**
     * Declared after init, which is fine because createViews does not read it.
     */
    private var loginSuccess = false

    companion object {
        private const val TAG = "LoginQRCodeView"
    }

    /**
     * 定义用于监听二维码相关事件的接口.
     */
    interface OnQRCodeListener {
        /**
         * 当二维码显示时调用.
         */
        fun onQRCodeShown()

        /**
         * 当二维码操作发生错误时调用.
         *
         * @param message 错误信息描述.
         */
        fun onQRCodeError(message: String)
    }

    /**
     * 定义用于监听登录状态的接口.
     */
    interface OnLoginStateListener {
        /**
         * Methods with empty bodies are optional; implementers must provide onLoginResult and
         * onLoginSuccess.
         */
        fun onQRCodeReady(bitmap: Bitmap?) {}
        fun onLoginResult(resultPair: Pair<Int, Any>)
        fun onTimeoutChanged(timeout: Boolean) {}
        fun onLoginSuccess()
        fun onLoginFailed(message: String) {}
        fun onLoginFinished(isSuccess: Boolean) {}
    }
}
