/*
 * Two-tab switcher for choosing a membership type on a TV screen; it reacts to focus changes only.
 * The constructor loads default types and drawables, inflates the layout and sets the starting
 * indicator and right-button backgrounds. When either button gains focus, the two button
 * backgrounds swap, the indicator changes, and that side's VIP type and screen position go to the
 * listener. setVipTypes replaces the types and their drawables, and setCurrentTabChangeListener
 * must be called before either button can take focus.
 */
package com.netease.cloudmusic.tv.membership.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.FocusMemoryLinearLayout;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.iot.base.vip.meta.VipTypeEnum;
import com.netease.membership.bean.ScreenPosition;

import java.util.List;

public class MemberTypeSwitchCheckView extends LinearLayout {
    private Drawable leftNormalBackground;
    private Drawable leftSelectedBackground;
    /**
     * Type reported by the left button; requestFocusForType also uses it to decide which button a
     * type belongs to. It starts as TV package VIP until setVipTypes changes it.
     */
    private int leftVipType;
    private FrameLayout leftVipBtn;
    private View indicatorView;
    private Drawable rightNormalBackground;
    private Drawable rightSelectedBackground;
    private OnTabChangeListener tabChangeListener;
    private int rightVipType;
    private FrameLayout rightVipBtn;
    private String tag = "MemberTypeSwitchCheckView";

    public interface OnTabChangeListener {
        void onTabChange(int selectedType, int pos);
    }

    public MemberTypeSwitchCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults pair the left side with the TV package VIP drawables and the right side
        // with the red plus drawables, matching the default types set below; setVipTypes keeps
        // these pairs in step.
        leftSelectedBackground = DebugUtils.getAppDrawable(R.drawable.mm);
        rightSelectedBackground = DebugUtils.getAppDrawable(R.drawable.l8);
        leftNormalBackground = DebugUtils.getAppDrawable(R.drawable.a38);
        rightNormalBackground = DebugUtils.getAppDrawable(R.drawable.a0y);
        leftVipType = VipTypeEnum.TV_PACKAGE_VIP.getType();
        rightVipType = VipTypeEnum.CLOUD_MUSIC_RED_PLUS.getType();
        initViews(context);
        // Must follow initViews, because refreshBackgrounds uses the views that initViews looks
        // up.
        refreshBackgrounds();
    }

    /**
     * Gives the indicator the same drawable it shows when the left button loses focus, and gives
     * the right button the red plus normal drawable; the left button keeps whatever background the
     * layout supplies.
     */
    private void refreshBackgrounds() {
        indicatorView.setBackground(DebugUtils.getAppDrawable(R.drawable.a0_));
        rightVipBtn.setBackground(DebugUtils.getAppDrawable(R.drawable.a0y));
    }

    private void initViews(Context context) {
        // Vertical orientation; the inflated layout becomes the only child, and the buttons are
        // then found through this view's hierarchy.
        setOrientation(1);
        addView(View.inflate(context, R.layout.lp, null));
        leftVipBtn = (FrameLayout) findViewById(R.id.a00);
        rightVipBtn = (FrameLayout) findViewById(R.id.ad2);
        FocusMemoryLinearLayout focusMemoryLinearLayout = (FocusMemoryLinearLayout) findViewById(R.id.gh);
        focusMemoryLinearLayout.setMFocusView(leftVipBtn);
        indicatorView = findViewById(R.id.af7);
        leftVipBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When the left button gains focus, the right button is reset to normal before the
                // left is highlighted, so only one side looks selected. When it loses focus only
                // the indicator changes, and the button keeps its selected drawable.
                if (hasFocus) {
                    IotLogger.recordDebug(tag, "tvVipBtn 获取焦点");
                    rightVipBtn.setBackground(rightNormalBackground);
                    leftVipBtn.setBackground(leftSelectedBackground);
                    indicatorView.setBackground(DebugUtils.getAppDrawable(R.drawable.a09));
                    // Reads leftVipType at focus time, so types set by setVipTypes are reported on
                    // the next focus.
                    tabChangeListener.onTabChange(leftVipType, ScreenPosition.LEFT_POSITION.getType());
                } else {
                    indicatorView.setBackground(DebugUtils.getAppDrawable(R.drawable.a0_));
                    IotLogger.recordDebug(tag, "tvVipBtn 失去焦点");
                }
            }
        });
        rightVipBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    IotLogger.recordDebug(tag, "blackVipBtn 获取焦点");
                    leftVipBtn.setBackground(leftNormalBackground);
                    rightVipBtn.setBackground(rightSelectedBackground);
                    indicatorView.setBackground(DebugUtils.getAppDrawable(R.drawable.a0r));
                    tabChangeListener.onTabChange(rightVipType, ScreenPosition.RIGHT_POSITION.getType());
                } else {
                    IotLogger.recordDebug(tag, "blackVipBtn 失去焦点");
                    // Each side leaves its own indicator drawable on losing focus, a0_ for left
                    // and a0s for right, so the indicator still shows which side was focused last.
                    indicatorView.setBackground(DebugUtils.getAppDrawable(R.drawable.a0s));
                }
            }
        });
    }

    /**
     * These getters look the views up by id on each call and return the same views that initViews
     * stored in the fields.
     */
    public View getContainerView() {
        return findViewById(R.id.gh);
    }

    public View getLeftVipBtn() {
        return findViewById(R.id.a00);
    }

    public View getRightVipBtn() {
        return findViewById(R.id.ad2);
    }

    /**
     * Only the first two entries are used, left then right, and a list shorter than two changes
     * nothing. Example: [red VIP type, TV package type] gives the left side the bx/wk drawables
     * and the right side the mm/a38 pair. A type outside the three known ones keeps that side's
     * previous drawables. Backgrounds already on screen are not repainted; the new drawables
     * appear on the next focus change.
     */
    public void setVipTypes(List<Integer> vipTypes) {
        IotLogger.recordDebug(tag, vipTypes.toString());
        if (vipTypes.size() < 2)
            return; 
        leftVipType = vipTypes.get(0).intValue();
        rightVipType = vipTypes.get(1).intValue();
        if (leftVipType == VipTypeEnum.TV_PACKAGE_VIP.getType()) {
            leftSelectedBackground = DebugUtils.getAppDrawable(R.drawable.mm);
            leftNormalBackground = DebugUtils.getAppDrawable(R.drawable.a38);
        } else if (leftVipType == VipTypeEnum.CLOUD_MUSIC_RED_VIP.getType()) {
            leftSelectedBackground = DebugUtils.getAppDrawable(R.drawable.bx);
            leftNormalBackground = DebugUtils.getAppDrawable(R.drawable.wk);
        } else if (leftVipType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.getType()) {
            leftSelectedBackground = DebugUtils.getAppDrawable(R.drawable.l8);
            leftNormalBackground = DebugUtils.getAppDrawable(R.drawable.a0y);
        } 
        if (rightVipType == VipTypeEnum.TV_PACKAGE_VIP.getType()) {
            rightSelectedBackground = DebugUtils.getAppDrawable(R.drawable.mm);
            rightNormalBackground = DebugUtils.getAppDrawable(R.drawable.a38);
        } else if (rightVipType == VipTypeEnum.CLOUD_MUSIC_RED_VIP.getType()) {
            rightSelectedBackground = DebugUtils.getAppDrawable(R.drawable.bx);
            rightNormalBackground = DebugUtils.getAppDrawable(R.drawable.wk);
        } else if (rightVipType == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.getType()) {
            rightSelectedBackground = DebugUtils.getAppDrawable(R.drawable.l8);
            rightNormalBackground = DebugUtils.getAppDrawable(R.drawable.a0y);
        } 
    }

    /**
     * Any type that is not leftVipType, including an unknown one, moves focus to the right button;
     * if both sides hold the same type, the left button gets focus.
     */
    public void requestFocusForType(int type) {
        if (type == leftVipType) {
            leftVipBtn.requestFocus();
            return;
        } 
        rightVipBtn.requestFocus();
    }

    /**
     * The only setter for the listener that both focus callbacks call, so set it before any button
     * can gain focus.
     */
    public void setCurrentTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }
}
