/*
 * Renders a TV membership card for a user: name, avatar, membership subtitle, a membership badge,
 * a row of privilege views and a buy button. The constructor's init applies the normal look and
 * the no-membership defaults. After that, bindUserInfo compares each new VipUserInfoVo with the
 * last one bound and redraws only the sections whose fields changed. When an expiry time changes,
 * it picks a VipState from the three expiry timestamps and calls applyCardType before
 * applyVipState. That order matters because applyCardType sets currentIcons and
 * secondaryTextColor, which addPrivilegeIcons then reads when it rebuilds the privilege row.
 */
package com.netease.cloudmusic.tv.vipcontent.topinfo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentUserInfoCardBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.SolidColorStates
import com.netease.cloudmusic.tv.vipcontent.bean.VipUserInfoVo
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.netease.iot.base.vip.icon.MemberIconManager

/**
 * binding is typed as ViewBinding, so each method casts it to ItemTvVipContentUserInfoCardBinding
 * before touching views; any other binding type makes that cast throw ClassCastException.
 * onBuyBtnClick receives whatever vipState holds at the moment of the click.
 */
class VipUserInfoCard(
    val binding: ViewBinding,
    val onBuyBtnClick: (vipState: VipState) -> Unit
) {
    /**
     * Last bound data, starting as a default VipUserInfoVo. bindUserInfo diffs against it, so the
     * first bind only redraws the fields that differ from those defaults.
     */
    private var userInfo: VipUserInfoVo = VipUserInfoVo()
    /**
     * Written only by applyVipState, so it always matches the badge and privilege row currently
     * shown.
     */
    var vipState: VipState = VipState.NO_VIP
        private set
    val focusHelper by lazy {
        FocusEffects.HighlightHelper(3, false)
    }

    /**
     * The four gradient backgrounds are built lazily on first use and then shared by every later
     * applyCardType call, rather than recreated on each state change.
     */
    private val normalBackground by lazy {
        DrawableFactory2.createGradient(
            ViewUtils.dp2px(18f).toFloat(),
            color = intArrayOf(
                0xFF393636.toInt(),
                0xFF615050.toInt()
            ),
            orientation = GradientDrawable.Orientation.BL_TR
        )
    }
    private val vipBackground by lazy {
        DrawableFactory2.createGradient(
            ViewUtils.dp2px(18f).toFloat(),
            color = intArrayOf(
                0xFFE9CD97.toInt(),
                0xFFFFECC8.toInt(),
                0xFFECD09C.toInt(),
            ),
            orientation = GradientDrawable.Orientation.BL_TR
        )
    }
    private val buyBtnNormalBackground by lazy {
        DrawableFactory2.createGradient(
            ViewUtils.dp2px(50f).toFloat(),
            color = intArrayOf(
                0xFFF9BBB7.toInt(),
                0xFFFFE7E4.toInt()
            ),
            orientation = GradientDrawable.Orientation.BL_TR
        )
    }
    private val buyBtnVipBackground by lazy {
        DrawableFactory2.createGradient(
            ViewUtils.dp2px(50f).toFloat(),
            color = intArrayOf(
                0xFFA06E38.toInt(),
                0xFFCA8A46.toInt()
            ),
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
        )
    }
    private val normalTextColors by lazy { SolidColorStates.createSolidColorState(0xFF483030.toInt()) }
    private val vipTextColors by lazy { SolidColorStates.createSolidColorState(0xFFFFFFFF.toInt()) }
    /**
     * Both icon lists are resolved eagerly during construction, and the !! throws if any drawable
     * cannot be resolved. addPrivilegeIcons reads indices 0 to 3, so each list must keep at least
     * four entries.
     */
    private val normalIcons: ArrayList<Drawable> = arrayListOf(
        ResourceHelper.getCompatDrawable(R.drawable.yy)!!,
        ResourceHelper.getCompatDrawable(R.drawable.yz)!!,
        ResourceHelper.getCompatDrawable(R.drawable.z0)!!,
        ResourceHelper.getCompatDrawable(R.drawable.z1)!!,
    )
    private val vipIcons: ArrayList<Drawable> = arrayListOf(
        ResourceHelper.getCompatDrawable(R.drawable.z2)!!,
        ResourceHelper.getCompatDrawable(R.drawable.z3)!!,
        ResourceHelper.getCompatDrawable(R.drawable.z4)!!,
        ResourceHelper.getCompatDrawable(R.drawable.z5)!!,
    )
    /**
     * Points at one of the two lists above, not a copy. applyCardType swaps it, and
     * addPrivilegeIcons uses whichever list it points to at the time.
     */
    private var currentIcons: ArrayList<Drawable> = normalIcons
    /**
     * Mutable because applyCardType rewrites it per card type. Both the subtitle and the privilege
     * row labels take their colour from it.
     */
    private var secondaryTextColor =
        ColorUtils2.withAlpha(Color.parseColor("#DABFB9"), 0.6f)

    private val normalDividerColor = 0x4D8B7072
    private val vipDividerColor = 0x1A7D4A17

    /**
     * NO_VIP means all three expiry times are zero or negative. VIP_EXPIRED means at least one
     * time is positive but none qualifies as active.
     */
    enum class VipState {
        VIP_EXPIRED,
        BLACK_VIP,
        S_VIP,
        TV_VIP,
        NO_VIP
    }

    /**
     * applyCardType must run first: initViews ends in applyVipState(NO_VIP), which builds the
     * privilege row from currentIcons and secondaryTextColor.
     */
    init {
        applyCardType(CardType.NORMAL_TYPE)
        initViews()
    }

    private fun initViews() {
        // This cast lets the rest of the method use the concrete binding's views through a smart
        // cast.
        binding as ItemTvVipContentUserInfoCardBinding
        // The placeholder name and subtitle depend on BlackVipSwitch. bindUserInfo reuses the same
        // string pairs for blank titles and for the non-member states.
        binding.userName.text = if (BlackVipSwitch.isBlackVipOn()) {
            ResourceHelper.getString(R.string.sg)
        } else {
            ResourceHelper.getString(R.string.di0)
        }
        binding.subTitle.text = if (BlackVipSwitch.isBlackVipOn()) {
            ResourceHelper.getString(R.string.db7)
        } else {
            ResourceHelper.getString(R.string.di1)
        }
        binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhl)
        applyVipState(VipState.NO_VIP)
        // Tracking brackets the callback, so trackClickStart and trackClickEnd wrap whatever
        // onBuyBtnClick does with the current vipState.
        binding.buyVipBtn.setOnClickListener {
            ClickTracker.trackClickStart(it)
            onBuyBtnClick(vipState)
            ClickTracker.trackClickEnd(it)
        }

        // focusHelper applies the highlight first. The elevation change is guarded to API 21+, the
        // level where View.elevation exists.
        binding.buyVipBtn.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            focusHelper.onFocusChanged(v, hasFocus)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (hasFocus) {
                    binding.buyVipBtn.elevation = ViewUtils.dp2px(4f).toFloat()
                } else {
                    binding.buyVipBtn.elevation = 0f
                }
            }
        }
    }

    enum class CardType {
        NORMAL_TYPE,
        VIP_TYPE
    }

    fun applyCardType(type: CardType) {
        binding as ItemTvVipContentUserInfoCardBinding
        // The locals start at the normal values, so the NORMAL_TYPE branch mostly restates them,
        // and dividerColor is reassigned only for VIP_TYPE.
        var containerBackground = normalBackground
        var labelColor: Int = Color.parseColor("#FFE2DE") // #FFE2DE
        var buyBtnBackground = buyBtnNormalBackground
        var buyBtnTextColors = normalTextColors
        var dividerColor: Int = normalDividerColor
        when (type) {
            CardType.NORMAL_TYPE -> {
                // Normal
                containerBackground = normalBackground
                // Besides recolouring views, both branches mutate the currentIcons and
                // secondaryTextColor fields. Privilege rows built afterwards pick up the new look,
                // but a row already on screen keeps its old icons until applyVipState rebuilds it.
                currentIcons = normalIcons
                labelColor = Color.parseColor("#FFE2DE") // #FFE2DE
                secondaryTextColor = ColorUtils2.withAlpha(Color.parseColor("#DABFB9"), 0.6f)
                buyBtnBackground = buyBtnNormalBackground
                buyBtnTextColors = normalTextColors
            }

            CardType.VIP_TYPE -> {
                // vip
                containerBackground = vipBackground
                currentIcons = vipIcons
                labelColor = ColorUtils2.withAlpha(Color.parseColor("#7D4A17"), 0.8f) // #CC7D4A17
                secondaryTextColor = ColorUtils2.withAlpha(Color.parseColor("#7D4A17"), 0.8f) // #CC7D4A17
                buyBtnBackground = buyBtnVipBackground
                buyBtnTextColors = vipTextColors
                dividerColor = vipDividerColor  // #1A7D4A17
            }
        }
        binding.cardBg.background = containerBackground
        binding.userName.setTextColor(labelColor)
        binding.subTitle.setTextColor(secondaryTextColor)
        binding.buyVipBtn.background = buyBtnBackground
        binding.buyVipBtn.setTextColor(buyBtnTextColors)
        // A new ColorDrawable is created on every call, not cached like the gradients.
        binding.dividerLine.background = ColorDrawable(dividerColor)
    }

    /**
     * Each of the three sections (name, avatar, membership) is redrawn only when its source fields
     * differ from the previous userInfo. Membership state is therefore re-evaluated against the
     * clock only when an expiry time changes. Rebinding identical data leaves the card as it was,
     * even if an expiry has since passed.
     */
    fun bindUserInfo(userInfoVo: VipUserInfoVo) {
        binding as ItemTvVipContentUserInfoCardBinding
        // 用户名
        if (userInfo.title != userInfoVo.title) {
            // A blank title falls back to the same placeholder string initViews shows.
            binding.userName.text =
                userInfoVo.title.ifBlank {
                    if (BlackVipSwitch.isBlackVipOn()) {
                        ResourceHelper.getString(R.string.sg)
                    } else {
                        ResourceHelper.getString(R.string.di0)
                    }
                }
        }

        // 用户头像
        if (userInfo.userCoverUrl != userInfoVo.userCoverUrl) {
            val avatarImage = binding.cover
            // The URL is requested at 58dp by 58dp through ImageUrlUtils before loading into the
            // cover view.
            ImageLoadUtils.loadImage(
                avatarImage,
                ImageUrlUtils.getImageUrl(userInfoVo.userCoverUrl, ViewUtils.dp2pxInt(58), ViewUtils.dp2pxInt(58))
            )
        }

        // VIP类型和过期时间
        if (userInfo.sVipExpireTime != userInfoVo.sVipExpireTime
            || userInfo.tvVipExpireTime != userInfoVo.tvVipExpireTime
            || userInfo.blackVipExpireTime != userInfoVo.blackVipExpireTime
        ) {
            // Read once, so every comparison in this pass uses the same instant. A time equal to
            // now still counts as active because the checks use >=.
            val currentTimeMillis = System.currentTimeMillis()
            // Reset to 12 on every pass so a 10 left over from a previous SVIP bind does not
            // persist into other states.
            binding.subTitle.textSize = 12f
            // Checked before the active tests, so any combination of non-positive times maps to
            // NO_VIP rather than VIP_EXPIRED.
            if (userInfoVo.sVipExpireTime <= 0L
                && userInfoVo.tvVipExpireTime <= 0L
                && userInfoVo.blackVipExpireTime <= 0L
            ) {
                binding.subTitle.text = if (BlackVipSwitch.isBlackVipOn()) {
                    ResourceHelper.getString(R.string.db7)
                } else {
                    ResourceHelper.getString(R.string.di1)
                }
                binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhl)
                // Card type goes before the state so the rebuilt privilege row uses the normal
                // icons and colour.
                applyCardType(CardType.NORMAL_TYPE)
                applyVipState(VipState.NO_VIP)
            } else if (userInfoVo.sVipExpireTime >= currentTimeMillis) {
                // SVIP
                if (BlackVipSwitch.isBlackVipOn() && userInfoVo.blackVipExpireTime >= currentTimeMillis) {
                    // SVIP+黑胶vip
                    binding.subTitle.text = String.format(
                        ResourceHelper.getString(R.string.sd),
                        DateTimeUtils.formatMonthDay(userInfoVo.blackVipExpireTime),
                        DateTimeUtils.formatMonthDay(userInfoVo.sVipExpireTime)
                    )

                } else if (userInfoVo.tvVipExpireTime >= currentTimeMillis) {
                    // SVIP+TV VIP
                    binding.subTitle.text = String.format(
                        ResourceHelper.getString(R.string.dhz),
                        DateTimeUtils.formatMonthDay(userInfoVo.tvVipExpireTime),
                        DateTimeUtils.formatMonthDay(userInfoVo.sVipExpireTime)
                    )
                } else {
                    // SVIP
                    binding.subTitle.text = String.format(
                        ResourceHelper.getString(R.string.dqe),
                        DateTimeUtils.formatMonthDay(userInfoVo.sVipExpireTime)
                    )
                }
                // Only SVIP subtitles, which may carry two dates, get the smaller 10 size.
                binding.subTitle.textSize = 10f
                binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhm)
                // SVIP is the only outcome that uses the VIP card look; black and TV memberships
                // stay on the normal look.
                applyCardType(CardType.VIP_TYPE)
                applyVipState(VipState.S_VIP)
            } else {
                // Black membership counts only while BlackVipSwitch is on. With the switch off, an
                // active black time falls through to the TV check or to VIP_EXPIRED.
                if (BlackVipSwitch.isBlackVipOn() && userInfoVo.blackVipExpireTime >= currentTimeMillis) {
                    // 黑胶VIP
                    binding.subTitle.text = String.format(
                        ResourceHelper.getString(R.string.dqe),
                        DateTimeUtils.formatMonthDay(userInfoVo.blackVipExpireTime)
                    )
                    binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhm)
                    applyCardType(CardType.NORMAL_TYPE)
                    applyVipState(VipState.BLACK_VIP)
                } else if (userInfoVo.tvVipExpireTime >= currentTimeMillis) {
                    // 有TV VIP
                    binding.subTitle.text = String.format(
                        ResourceHelper.getString(R.string.dhn),
                        DateTimeUtils.formatMonthDay(userInfoVo.tvVipExpireTime)
                    )
                    // An active TV membership shows dhl under the black switch and dhm otherwise,
                    // the reverse of the other active branches, which always show dhm.
                    if (BlackVipSwitch.isBlackVipOn()) {
                        binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhl)
                    } else {
                        binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhm)
                    }
                    applyCardType(CardType.NORMAL_TYPE)
                    applyVipState(VipState.TV_VIP)
                } else {
                    // VIP已过期
                    binding.subTitle.text = if (BlackVipSwitch.isBlackVipOn()) {
                        ResourceHelper.getString(R.string.db7)
                    } else {
                        ResourceHelper.getString(R.string.di1)
                    }
                    // Normal
                    applyCardType(CardType.NORMAL_TYPE)
                    // For example, sVip positive but in the past, tv zero and black zero reaches
                    // this branch and shows VIP_EXPIRED rather than NO_VIP.
                    applyVipState(VipState.VIP_EXPIRED)
                    binding.buyVipBtn.text = ResourceHelper.getString(R.string.dhl)
                }
            }
        }
        // Stored unconditionally, so the next bind diffs against this object even if nothing was
        // redrawn.
        userInfo = userInfoVo
    }

    /**
     * Public, so callers can force a state without bindUserInfo. The privilege row then uses
     * whatever card type was last applied.
     */
    fun applyVipState(type: VipState) {
        binding as ItemTvVipContentUserInfoCardBinding
        vipState = type
        // Clearing first keeps repeated calls from stacking several rows; each branch adds exactly
        // one child.
        binding.qualityContainer.removeAllViews()
        when (type) {
            VipState.TV_VIP -> {
                binding.vipIcon.visibility = View.VISIBLE
                // With the switch on, the TV state shows the black-expired badge and a fixed
                // layout instead of the privilege icons.
                if (BlackVipSwitch.isBlackVipOn()) {
                    with(MemberIconManager) { binding.vipIcon.setMemberIcon(MemberIconManager.IconType.BLACK_VIP_EXPIRED) }
                    binding.qualityContainer.addView(
                        View.inflate(
                            binding.qualityContainer.context,
                            R.layout.ow,
                            null
                        )
                    )
                } else {
                    with(MemberIconManager) { binding.vipIcon.setMemberIcon(MemberIconManager.IconType.VIP_NORMAL) }
                    addPrivilegeIcons(binding)
                }
            }

            VipState.BLACK_VIP -> {
                binding.vipIcon.visibility = View.VISIBLE
                // The black badge is set whether or not the switch is on; only the row below
                // depends on it.
                with(MemberIconManager) { binding.vipIcon.setMemberIcon(MemberIconManager.IconType.BLACK_VIP_NORMAL) }
                if (BlackVipSwitch.isBlackVipOn()) {
                    binding.qualityContainer.addView(
                        View.inflate(
                            binding.qualityContainer.context,
                            R.layout.ov,
                            null
                        )
                    )
                } else {
                    addPrivilegeIcons(binding)
                }
            }

            VipState.S_VIP -> {
                binding.vipIcon.visibility = View.VISIBLE
                with(MemberIconManager) { binding.vipIcon.setMemberIcon(MemberIconManager.IconType.SVIP_NORMAL) }
                if (BlackVipSwitch.isBlackVipOn()) {
                    binding.qualityContainer.addView(
                        View.inflate(
                            binding.qualityContainer.context,
                            R.layout.oy,
                            null
                        )
                    )
                } else {
                    addPrivilegeIcons(binding)
                }
            }

            VipState.NO_VIP -> {
                // 未开通vip
                binding.vipIcon.visibility = View.GONE
                if (BlackVipSwitch.isBlackVipOn()) {
                    binding.qualityContainer.addView(
                        View.inflate(
                            binding.qualityContainer.context,
                            R.layout.ov,
                            null
                        )
                    )
                } else {
                    addPrivilegeIcons(binding)
                }
            }

            VipState.VIP_EXPIRED -> {
                binding.vipIcon.visibility = View.VISIBLE
                if (BlackVipSwitch.isBlackVipOn()) {
                    // 黑胶vip 已到期
                    with(MemberIconManager) { binding.vipIcon.setMemberIcon(MemberIconManager.IconType.BLACK_VIP_EXPIRED) }
                    binding.qualityContainer.addView(
                        View.inflate(
                            binding.qualityContainer.context,
                            R.layout.ov,
                            null
                        )
                    )
                } else {
                    with(MemberIconManager) { binding.vipIcon.setMemberIcon(MemberIconManager.IconType.VIP_EXPIRED) }
                    addPrivilegeIcons(binding)
                }
            }
        }
    }

    /**
     * Inflated with no parent and then added to qualityContainer. The four images and four labels
     * take their values from currentIcons and secondaryTextColor, so applyCardType must run before
     * this if the look is meant to change.
     */
    fun addPrivilegeIcons(binding: ItemTvVipContentUserInfoCardBinding) {
        val container = View.inflate(
            binding.qualityContainer.context,
            R.layout.ox,
            null
        ).also {
            binding.qualityContainer.addView(it)
        }
        // Indices 0 to 3 map in order to the four image views; a list shorter than four throws
        // IndexOutOfBoundsException.
        container.findViewById<AppCompatImageView>(R.id.vt)
            .setImageDrawable(currentIcons[0])
        container.findViewById<AppCompatImageView>(R.id.vu)
            .setImageDrawable(currentIcons[1])
        container.findViewById<AppCompatImageView>(R.id.vv)
            .setImageDrawable(currentIcons[2])
        container.findViewById<AppCompatImageView>(R.id.vw)
            .setImageDrawable(currentIcons[3])
        // All four labels share secondaryTextColor, matching the subtitle colour set by
        // applyCardType.
        container.findViewById<ExcludeFontPaddingTextView>(R.id.wo)
            .setTextColor(secondaryTextColor)
        container.findViewById<ExcludeFontPaddingTextView>(R.id.wp)
            .setTextColor(secondaryTextColor)
        container.findViewById<ExcludeFontPaddingTextView>(R.id.wq)
            .setTextColor(secondaryTextColor)
        container.findViewById<ExcludeFontPaddingTextView>(R.id.wr)
            .setTextColor(secondaryTextColor)
    }
}
