/*
 * Builds a vertical card in code: a frame holding the square cover with the play count laid over
 * its top-end corner, then a title below. Callers fill the card through the setters, which write
 * straight to those child views.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Playlist card: the cover, its play count in the cover's top right corner, and the title below.
 */
public class PlaylistCardView extends LinearLayout {
    private final SimpleDraweeView cover;
    private final TextView playCount;
    private final TextView title;

    public PlaylistCardView(Context context) {
        this(context, null);
    }

    public PlaylistCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout coverFrame = new FrameLayout(context);
        cover = new SimpleDraweeView(context);
        // Ratio 1 makes the drawee's height follow its full width, so the cover stays square at
        // any card width.
        cover.setAspectRatio(1f);
        coverFrame.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        playCount = new TextView(context);
        playCount.setTextColor(Color.WHITE);
        // Added after the cover, so within the frame it draws on top of it.
        coverFrame.addView(playCount, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(coverFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void loadImage(String url) {
        // The url string is handed to the drawee view, which does the loading; the card keeps no
        // copy.
        cover.setImageURI(url);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void showPlayCount(boolean show) {
        // Hiding keeps the count text, so showing it again needs no new setPlayCount call.
        playCount.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPlayCount(CharSequence count) {
        playCount.setText(count);
    }
}
