package com.netease.cloudmusic.ui.textview;

/**
 * Something that draws a shape background (fill, stroke, corners) and redraws it on each change.
 */
public interface IShapeRender {
    void invalidateShape();

    void setCircle(boolean circle);

    void setFillColor(int fillColor);

    void setRadius(int radius);

    void setRadiusMode(int radiusMode);

    void setRatio(int ratio);

    void setStrokeColor(int strokeColor);

    void setStrokeWith(int strokeWith);
}
