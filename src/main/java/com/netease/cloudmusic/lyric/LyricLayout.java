/*
 * Holds the measured layout of one lyric line. It keeps the source line, the text of each visual
 * row with its measured width and height at the same list position, and the summed height. The
 * layout code in LyricParser fills the three lists together, one entry per row.
 */
package com.netease.cloudmusic.lyric;

import com.netease.cloudmusic.meta.CommonLyricLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LyricLayout implements Serializable {

    private static final long serialVersionUID = 1110804127533541121L;

    public CommonLyricLine line;
    public int lineNum;
    public int maxWidth = 0;
    public int maxHeight = 0;
    /**
     * totalHeight is summed by the layout code and can include vertical spacing between rows, so
     * it may exceed the sum of the heights list.
     */
    public int totalHeight = 0;
    public List<String> contents = new ArrayList<String>(2);
    public List<Integer> widths = new ArrayList<Integer>(2);
    public List<Integer> heights = new ArrayList<Integer>(2);

    public CommonLyricLine getLine() {
        return line;
    }

    public void setLine(CommonLyricLine line) {
        this.line = line;
    }

    @Override
    public String toString() {
        // Reports the row count from contents. The widths and heights lists are expected to have
        // the same size.
        String result = "contentLineNum = " + contents.size() + "\n";
        result += " contents = " + contents.toString() + "\n";
        result += " widths = " + widths + "\n";
        result += " heights = " + heights + "\n";
        result += " totalHeight = " + totalHeight;
        return result;
    }
}
