/*
 * Renders the account card: avatar, nickname, a membership tip and one button that either logs out
 * or starts login. render sets margins and header visibility by layout width, then observes the
 * repository's login state. Each emission stores the state in userLogin, rewires the button, fills
 * the profile from Session, clears the tip when logged out and asks the view model to load user
 * info. Separate observers on the view model's privilege, avatar and nickname data redraw those
 * views. They check userLogin, so a logged-out state hides any late data.
 */
package com.netease.cloudmusic.account.bean

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.R
import com.netease.cloudmusic.account.AccountViewModel
import com.netease.cloudmusic.common.framework2.base.bi.AnalyticsHub.PageLogger
import com.netease.cloudmusic.common.framework2.base.FrameworkConfig
import com.netease.cloudmusic.databinding.UserBinding
import com.netease.cloudmusic.home.repo.LoginRepository
import com.netease.cloudmusic.login.core.LoginEntry
import com.netease.cloudmusic.login.core.LogoutNotifier
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.utils.ConfirmDialog
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.tv.ui.ImageLoader as IconLoader
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.logout
import com.netease.cloudmusic.utils.DateTimeUtils as TimeFormatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 用户（账户详情）
 */
data class UserItem(
    val fragment: Fragment
) : AccountItem() {

    /**
     * This is a lazy delegate scoped to the fragment, so it is first resolved inside render, when
     * the fragment must already be attached.
     */
    private val vm by fragment.viewModels<AccountViewModel>()
    /**
     * This field holds the latest login-state emission and stays false until the first one
     * arrives. Until then, view-model updates render as logged out.
     */
    private var userLogin: Boolean = false

    private fun loadUserAvatar(view: SimpleDraweeView, avatarUrl: String?, isLogin: Boolean) {
        // When logged out, the stored avatar URL is ignored and an empty URL is passed to resize
        // instead. Both sides of the image are requested at 140dp.
        val url = if (isLogin) avatarUrl else ""
        IconLoader.load(view, ImageUrlUtils.resize(url, DisplayUtils.dpToPx(140f), DisplayUtils.dpToPx(140f)))
    }

    private fun loadUserName(view: TextView, userName: String?, isLogin: Boolean) {
        if (isLogin) {
            if (userName.isNullOrBlank()) {
                view.text = ""
            } else {
                view.text = userName
            }
        } else {
            // A logged-out user sees a "not logged in" label on wide layouts and a welcome message
            // otherwise. A logged-in user with a null or blank nickname gets empty text.
            view.text = if (FrameworkConfig.isWideLayout()) "未登录" else "欢迎使用云音乐"
        }
    }

    private fun logClickLogin() {
        PageLogger.get().log(null, LoginLogParams, LoginLogEvent)
    }

    private fun logClickLogout() {
        PageLogger.get().log(null, LogoutLogParams, LogoutLogEvent)
    }

    /**
     * Each call replaces the previous listener, so the button always matches the latest login
     * state along with its label.
     */
    private fun setClick(binding: UserBinding, isLogin: Boolean) {
        if (isLogin) {
            binding.logoutBtn.setOnClickListener { view ->
                ClickTracker.beforeClick(view)
                logClickLogout()
                // The logout click is logged before the confirmation dialog appears, so it is
                // recorded whether or not the user goes on to log out.
                ConfirmDialog().show(
                    binding.root.context,
                    binding.root.context.getString(R.string.confirmLogout),
                    binding.root.context.getString(R.string.logout)
                ) {
                    // 退出登录
                    logout(binding.root.context)
                    LoginRepository.updateLoginState(binding.root.context, false)
                    // Local login state is cleared right away. The logout notification runs in
                    // GlobalScope on the IO dispatcher, so it is not bound to this fragment's
                    // lifecycle and stays off the main thread.
                    GlobalScope.launch(Dispatchers.IO) {
                        LogoutNotifier.notifyLogout()
                    }
                }
                ClickTracker.afterClick(view)
            }
            binding.logoutBtn.text = "退出登录"
        } else {
            binding.logoutBtn.setOnClickListener { view ->
                ClickTracker.beforeClick(view)
                logClickLogin()
                LoginEntry.launch(binding.root.context)
                ClickTracker.afterClick(view)
            }
            binding.logoutBtn.text = "立即登录"
        }
    }

    private fun setProfile(binding: UserBinding, isLogin: Boolean) {
        Session.getInstance().profile.run {
            loadUserAvatar(binding.avatar, this.avatarUrl, isLogin)
            // The nickname uses the userLogin field rather than the isLogin parameter. The
            // observer in render assigns that field just before calling here, so both hold the
            // same value.
            loadUserName(binding.userName, this.nickname, isLogin = userLogin)
        }
    }

    private fun setUserPrivilege(
        binding: UserBinding,
        userPrivilege: UserPrivilege?,
        isLogin: Boolean = true
    ) {
        // A null privilege or a logged-out state hides the tip. The black-VIP icon is hidden in
        // both branches.
        if (userPrivilege != null && isLogin) {
            val isBlackVip = userPrivilege.isBlackVip
            val expire = userPrivilege.blackExpireTime
            binding.iconBlackVip.isVisible = false
            binding.userTip.isVisible = isBlackVip
            // The text is set even when the tip is hidden, for example when isBlackVip is false.
            // The expiry time is formatted by formatDate.
            binding.userTip.text = "会员有效期：" + TimeFormatUtils.formatDate(expire)
        } else {
            binding.iconBlackVip.isVisible = false
            binding.userTip.isVisible = false
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner. Calling render again within the same view
     * lifecycle adds duplicate observers.
     */
    fun render(binding: UserBinding) {
        if (FrameworkConfig.isWideLayout()) {
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).marginStart = DisplayUtils.dpToPx(80f)
            binding.header.text = "账号"
            binding.header.isVisible = true
        } else {
            (binding.root.layoutParams as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.dpToPx(40f)
            binding.header.isVisible = false
        }

        // 绑定ui事件
        LoginRepository.loginState().observe(fragment.viewLifecycleOwner) { isLogin ->
            userLogin = isLogin
            // 设置点击事件
            setClick(binding, isLogin)
            // 设置登录用户的信息
            setProfile(binding, isLogin)

            // The privilege is cleared only on logout. A logged-in state waits for
            // userPrivilegeLiveData, and every emission, in either state, triggers loadUserInfo.
            if (!isLogin) {
                setUserPrivilege(binding, null, false)
            }

            // 获取数据
            vm.loadUserInfo()
        }
        // Privilege data is shown only if userLogin is true when it arrives.
        vm.userPrivilegeLiveData().observe(fragment.viewLifecycleOwner) {
            setUserPrivilege(binding, it, isLogin = userLogin)
        }
        // A late avatar update while logged out still falls back to the empty URL.
        vm.avatarUrlLiveData().observe(fragment.viewLifecycleOwner) {
            loadUserAvatar(binding.avatar, it, isLogin = userLogin)
        }
        // A late nickname while logged out is replaced by the logged-out label.
        vm.nicknameLiveData().observe(fragment.viewLifecycleOwner) {
            loadUserName(binding.userName, it, isLogin = userLogin)
        }
    }
}
