/*
 * Shows a transparent, non-dimming dialog that spans the screen width near the point in xy, with
 * its ivArraw view placed at a horizontal offset. After the base constructor runs, doInit reuses
 * the base content view, measures it and places it above the point when it fits, or else from the
 * point down. setAlpha fades the window while it is showing.
 */
package com.netease.cloudmusic.ui.profile;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cloudmusic.resources2.DrawableStates;
import com.netease.cloudmusic.resources2.Ids;
import com.netease.cloudmusic.ui.ToastDialog;
import com.netease.cloudmusic.utils.DisplayUtils;

/**
 * Toast dialog
 */
public class ProfileToastDialog extends ToastDialog {


    public ProfileToastDialog(Context context, int[] xy, int arrawOfstX, CharSequence message) {
        super(context, xy, 0, 0, message, true);
        doInit(message, xy, arrawOfstX);
    }

    /**
     * Left empty; all layout for this dialog happens in doInit, which the constructor runs after
     * the base constructor returns.
     */
    @Override
    protected void init(CharSequence message, boolean isBackPressEnabled, int[] xy, int offsetX, int offsetY) {
    }

    @Override
    protected boolean isDefaultShowBelow(){
        return false;
    }

    private void doInit(CharSequence message, int[] xy, int arrawOfstX) {

        // Must come before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mMessage = message;
        mContent = (ViewGroup)getContentView();
        ImageView ivArraw = mContent.findViewById(Ids.arraw);
        // The message wraps its text and gets a left margin of xy[0], so the text starts at the
        // point's x.
        mContent.findViewById(Ids.message).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams)mContent.findViewById(Ids.message).getLayoutParams()).leftMargin = xy[0];

        setContentView(mContent);

        setCanceledOnTouchOutside(true);
        // Measures against screen-sized AT_MOST bounds so the height is known before choosing
        // above or below.
        mContent.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(),View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(),View.MeasureSpec.AT_MOST));
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = getContext().getResources().getDisplayMetrics().widthPixels;
        p.gravity = Gravity.TOP;
        p.x = 0;
        int viewHeight = mContent.getMeasuredHeight();
        // Example: xy[1]=500, status bar 60 and height 200 give y=240, so it shows above; with
        // xy[1]=200, y is -60 and the below branch uses 140.
        int y = xy[1] - DrawableStates.getStatusBarHeight(getContext()) - viewHeight;
        // Not enough room above the anchor: show below it; otherwise show above with the arrow flipped to the bottom
        if (y < 0 || isDefaultShowBelow()){
            y = xy[1] - DrawableStates.getStatusBarHeight(getContext());
        } else {
            // Removing and re-adding makes ivArraw the last child, after the message, and the 180
            // rotation turns it around.
            mContent.removeView(ivArraw);
            mContent.addView(ivArraw);
            ivArraw.setRotation(180);
        }
        ((LinearLayout.LayoutParams)ivArraw.getLayoutParams()).leftMargin = arrawOfstX-ivArraw.getDrawable().getIntrinsicWidth()/2;
        p.y = y;
    }



    public void setAlpha(float alpha){
        if(checkIfDestory()){
            return;
        }
        if (getWindow() != null && isShowing()) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = alpha;
            getWindow().setAttributes(layoutParams);
        }
    }
}
