/*
 * Computes the area shared by two axis-aligned rectangles given by their edges, logging both
 * inputs at debug level.
 */
package com.netease.cloudmusic.impress;

public class RectOverlap {

    public static int overlapArea(int pLeft, int pBottom, int pRight, int pTop, int cLeft, int cBottom, int cRight, int cTop) {

        int left = pLeft > cLeft ? pLeft : cLeft;
        int right = pRight < cRight ? pRight : cRight;
        int top = pTop > cTop ? pTop : cTop;
        int bottom = pBottom < cBottom ? pBottom : cBottom;

        // Top takes the larger edge and bottom the smaller, so y grows downward; e.g.
        // (0,100,100,0) and (50,150,150,50) give 50 by 50, area 2500, and a gap on either axis
        // yields 0.
        int area = (right > left ? right - left : 0) * (bottom > top ? bottom - top : 0);
        ImpressLog.logDebug("pLeft = " + (pLeft) + " , pBottom = " + (pBottom));
        ImpressLog.logDebug("pRight = " + (pRight) + " , pTop = " + (pTop));
        ImpressLog.logDebug("cLeft = " + (cLeft) + " , cBottom = " + (cBottom));
        ImpressLog.logDebug("cRight = " + (cRight) + " , cTop = " + (cTop));
        return area;
    }
}
