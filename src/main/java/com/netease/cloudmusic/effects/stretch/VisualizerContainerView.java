/*
 * Layers a visualizer over a full-size background image that is tinted with the lightness-adjusted
 * colour, choosing CircularSpectrumView or StretchVisualizerView according to the radial flag.
 * Each Visualizer method shown forwards to that child, and setColor also retints the background.
 */
package com.netease.cloudmusic.effects.stretch;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cloudmusic.music.base.visualizer.ResourceIds;

public class VisualizerContainerView extends FrameLayout implements Visualizer {
    private ImageView imageView;
    private Visualizer visualizer;
    /**
     * Scratch buffer for SpectrumMath.withLightness.
     */
    private float[] hsl = new float[3];

    public VisualizerContainerView(Context context, boolean radial) {
        super(context);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(ResourceIds.visualizerBackground);
        // Starts from the same lightness-adjusted white as StretchVisualizerView's default
        // mainColor.
        imageView.setColorFilter(SpectrumMath.withLightness(0xFFFFFFFF, hsl));

        addView(imageView, new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ));

        // Added after the image, so it draws on top; the cast to View is needed because the field
        // is typed as Visualizer.
        visualizer = radial ? new CircularSpectrumView(context) : new StretchVisualizerView(context);
        addView((View) visualizer, new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ));
    }

    @Override
    public int getBarCount(com.netease.cloudmusic.visualizer.Visualizer config) {
        return visualizer.getBarCount(config);
    }

    @Override
    public boolean needsRedraw() {
        return visualizer.needsRedraw();
    }

    @Override
    public void setPlaying(boolean active) {
        visualizer.setPlaying(active);
    }

    @Override
    public boolean isAvailable() {
        return visualizer.isAvailable();
    }

    @Override
    public Pair<Integer, Integer> getPreferredSize() {
        return visualizer.getPreferredSize();
    }

    @Override
    public void setDataSource(Object trackInfo, int playbackPosition) {
        visualizer.setDataSource(trackInfo, playbackPosition);
    }

    @Override
    public int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer config) {
        return visualizer.getFrameInterval(config);
    }

    @Override
    public void updateData(Object data, int playbackPosition) {
        visualizer.updateData(data, playbackPosition);
    }

    @Override
    public void resume() {
        visualizer.resume();
    }

    @Override
    public void setColor(int color) {
        // The tint is recomputed on every call, without the change check that
        // StretchVisualizerView.setColor applies.
        imageView.setColorFilter(SpectrumMath.withLightness(color, hsl));
        visualizer.setColor(color);
    }
}
