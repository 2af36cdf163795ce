/*
 * Parses LRC lyric text into lines sorted by time, and measures lyric text into rows that fit a
 * width. parseLyrics reads each line and keeps only bracket tags that look like time stamps. It
 * turns each time tag into a line starting at that time, sorts the lines, adds a blank lead-in
 * line and chains the end times. When there are no timed lines, it can fall back to an untimed
 * list of the raw text. mergeTranslation then attaches translation or romanization text by
 * matching start times. The layout methods split a string by measuring ever longer prefixes with a
 * Paint, and avoid breaking inside a run of letters.
 */
package com.netease.cloudmusic.lyric;

import android.graphics.Paint;
import android.graphics.Rect;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.meta.CommonLyricLine;
import com.netease.cloudmusic.meta.LyricLine;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricParser {
    /**
     * Matches a time tag such as [01:23], [01:23.45] or [01:23:45]. The minute and second parts
     * can have any number of digits, and the fraction part is optional.
     */
    private static final Pattern pattern = Pattern.compile("\\[\\d+:\\d+([.:]\\d+)?\\]");

    /**
     * Appends one row measured with the given paint. The row height is at least the paint's text
     * size, so rows of short glyphs still get a full line height. A blank row is dropped and
     * leaves the totals unchanged.
     */
    private static void addLayoutLine(LyricLayout layout, Paint textPaint, String tmp, Rect bounds, boolean emitSpace, int verticalSpace) {
        if (StringUtils.isBlank(tmp)) {
            return;
        }

        textPaint.getTextBounds(tmp, 0, tmp.length(), bounds);
        int width = bounds.width();
        int height = bounds.height();
        if (textPaint.getTextSize() > height) {
            height = (int) textPaint.getTextSize();
        }
        layout.contents.add(tmp);
        layout.widths.add(width);
        layout.heights.add(height);
        layout.totalHeight += height + (emitSpace ? verticalSpace : 0);
    }

    /**
     * Show setting 1 gives a single truncated row; any other value wraps. When wrapping, row
     * breaks are measured at textSize while heights come from the paint's own size.
     */
    public static LyricLayout layoutText(String text, Paint textPaint, int maxWidth, int verticalSpace, Rect bounds, int showSetting, float textSize, boolean emitSpace) {
        LyricLayout lyricLayout;
        if (showSetting == 1) {
            lyricLayout = layoutSingleLine(text, textPaint, maxWidth, verticalSpace, bounds);
        } else {
            lyricLayout = layoutWrapped(text, textPaint, maxWidth, verticalSpace, bounds, textSize, emitSpace);
        }
        return lyricLayout;
    }

    /**
     * Works like layoutText, but wrap widths are measured at the paint's current text size.
     */
    public static LyricLayout layoutTextDefault(String text, Paint textPaint, int maxWidth, int verticalSpace, Rect bounds, int showSetting, boolean emitSpace) {
        LyricLayout lyricLayout;
        if (showSetting == 1) {
            lyricLayout = layoutSingleLine(text, textPaint, maxWidth, verticalSpace, bounds);
        } else {
            lyricLayout = layoutWrapped(text, textPaint, maxWidth, verticalSpace, bounds, textPaint.getTextSize(), emitSpace);
        }
        return lyricLayout;
    }

    public static LyricLayout layoutWrapped(String text, Paint textPaint, int maxWidth, int verticalSpace, Rect bounds, float textSize, boolean emitSpace) {
        LyricLayout lyricLayout = new LyricLayout();
        if (StringUtils.isBlank(text)) {
            return lyricLayout;
        }

        // A copy of the paint is measured at textSize, so the caller's paint keeps its size. Row
        // widths and heights are still taken from the caller's paint.
        Paint tmpPaint = new Paint(textPaint);
        tmpPaint.setTextSize(textSize);
        Rect bounds2 = new Rect();
        tmpPaint.getTextBounds(text, 0, text.length(), bounds2);
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds2.width();
        int height = bounds.height();
        if (textPaint.getTextSize() > height) {
            height = (int) textPaint.getTextSize();
        }

        if (width <= maxWidth) {
            lyricLayout.contents.add(text);
            lyricLayout.widths.add(bounds.width());
            lyricLayout.heights.add(height);
            lyricLayout.totalHeight += bounds.height() + (emitSpace ? verticalSpace : 0);
            return lyricLayout;
        }

        String tmp = text;
        // Each pass cuts off the longest prefix that fits, then measures the rest again. Example:
        // prefixes of length 1 to 5 fit but length 6 does not, so the cut lands at 5. If a letter
        // run straddles that point, the cut moves left to the start of the run. For "ab cdefg",
        // the cut moves to 3, giving the row "ab " and the remainder "cdefg".
        while (width > maxWidth) {
            int i = tmp.length();
            for (int j = 1; j <= tmp.length(); ++j) {
                String sub = tmp.substring(0, j);
                tmpPaint.getTextBounds(sub, 0, sub.length(), bounds2);
                if (bounds2.width() <= maxWidth) {
                    continue;
                }
                // At least one character is taken even when the first character alone is too wide.
                // This makes every pass shorten tmp, so the loop ends.
                i = Math.max(j - 1, 1);
                if (i != 0) {
                    int index = i;
                    // 同一个英文单词在垂直方向被拆分成两半
                    if (index > 0 && index < tmp.length()) {
                        for (int k = index; k > 0 && Character.isLetter(tmp.charAt(k - 1))
                                && Character.isLetter(tmp.charAt(k)); k--) {
                            index = k - 1;
                        }
                    }
                    // index 0 means the whole prefix is one unbroken run of letters. In that case
                    // the width-based cut is kept and the word is split.
                    if (index != 0) {
                        i = index;
                    }
                }
                break;
            }

            String part = tmp.substring(0, i);
            tmp = tmp.substring(i, tmp.length());

            // Every row before the last adds the vertical space. Only the final row follows
            // emitSpace.
            addLayoutLine(lyricLayout, textPaint, part, bounds, true, verticalSpace);

            tmpPaint.getTextBounds(tmp, 0, tmp.length(), bounds2);
            width = bounds2.width();
        }

        // The remainder now fits, or is blank and is skipped, and it becomes the last row.
        addLayoutLine(lyricLayout, textPaint, tmp, bounds, emitSpace, verticalSpace);
        return lyricLayout;
    }

    /**
     * Produces at most one row. Text that is too wide is cut to the prefix that fits, moved back
     * to a word start as in layoutWrapped, and the rest is dropped. No vertical space is added. If
     * even the first character is too wide, the prefix is empty and the layout gets no rows.
     */
    public static LyricLayout layoutSingleLine(String text, Paint textPaint, int maxWidth, int verticalSpace, Rect bounds) {
        LyricLayout lyricLayout = new LyricLayout();
        if (StringUtils.isBlank(text)) {
            return lyricLayout;
        }

        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        int height = bounds.height();
        if (textPaint.getTextSize() > height) {
            height = (int) textPaint.getTextSize();
        }

        if (width <= maxWidth) {
            lyricLayout.contents.add(text);
            lyricLayout.widths.add(width);
            lyricLayout.heights.add(height);
            lyricLayout.totalHeight += height;
            return lyricLayout;
        }

        int i = text.length();
        for (int j = 1; j <= text.length(); ++j) {
            String sub = text.substring(0, j);
            textPaint.getTextBounds(sub, 0, sub.length(), bounds);
            if (bounds.width() <= maxWidth) {
                continue;
            }
            i = j - 1;
            if (i != 0) {
                int index = i;
                if (index > 0 && index < text.length()) {
                    for (int k = index; k > 0 && Character.isLetter(text.charAt(k - 1))
                            && Character.isLetter(text.charAt(k)); k--) {
                        index = k - 1;
                    }
                }
                if (index != 0) {
                    i = index;
                }
            }
            break;
        }

        String part = text.substring(0, i) + "";
        addLayoutLine(lyricLayout, textPaint, part, bounds, false, verticalSpace);

        return lyricLayout;
    }

    /**
     * -1 means the preference has not been loaded yet.
     */
    private static int cachedShowSetting = -1;

    public static int getShowSetting() {
        // Outside the main process the preference is read again on every call. In the main process
        // it is read once and cached.
        if (!ApplicationWrapper.getInstance().isMainProcess() || cachedShowSetting < 0)
            cachedShowSetting = CommonPreferenceUtils.getDefaultPreferences().getInt("showLyricSetting", 0);
        return cachedShowSetting;
    }

    /**
     * Returns the value of the first [offset:...] tag on the line that parses as a long, for
     * example 500 from [offset:500] or -200 from [offset:-200]. A tag whose value fails to parse
     * is skipped, and a non-numeric value is also reported. The method returns 0 when no tag gives
     * a usable value.
     */
    private static long parseOffset(String line, long musicId) {
        Pattern p = Pattern.compile("\\[(offset):[^\\]]+\\]");
        Matcher m = p.matcher(line);
        while (m.find()) {
            String tmp = m.group();
            if (m.group().substring(1, 7).equals("offset")) {
                try {
                    return Long.parseLong(m.group().substring(8, tmp.length() - 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    reportParseError(musicId);
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * The content is whatever follows the last time tag. So [00:10.00][00:20.00]text adds two
     * lines with the same text, starting at 10000 and 20000 ms. A tag that fails to parse returns
     * -1 and adds no line. A line with tags but no text adds nothing.
     */
    private static void parseTimeLine(String line, ArrayList<CommonLyricLine> lyrics, long musicId) {
        Matcher matcher = pattern.matcher(line);
        int end = 0;
        List<Integer> times = new ArrayList<Integer>();
        while (matcher.find()) {
            end = matcher.end();
            String tag = matcher.group();
            times.add(parseTimeTag(tag, musicId));
        }

        String content = line.substring(end, line.length()).trim();
        // Content that is wholly enclosed in brackets is not treated as lyric text.
        if (content.startsWith("[") && content.endsWith("]")) {
            content = "";
        }

        if (StringUtils.isBlank(content))
            return;

        for (int time : times) {
            if (time == -1)
                continue;
            lyrics.add(new CommonLyricLine(content, time, time));
        }
    }

    /**
     * Scans in order and returns the first line for which isInTime is true. It returns -1 for a
     * null or empty list, or when no line matches.
     */
    public static int findLineIndex(long time, List<CommonLyricLine> lyrics) {
        if (lyrics == null || lyrics.size() == 0)
            return -1;
        for (int i = 0; i < lyrics.size(); i++) {
            if (lyrics.get(i) != null && lyrics.get(i).isInTime(time))
                return i;
        }
        return -1;
    }

    /**
     * Converts a time tag into milliseconds, or -1 when it cannot. With two parts the tag is
     * minutes and seconds. With a third part, the fraction is scaled by its digit count: [01:02.5]
     * and [01:02.50] both give 62500, and [01:02.005] gives 62005. Seconds of 60 or more, and
     * fractions longer than three digits, are rejected and reported.
     */
    private static int parseTimeTag(String tag, long musicId) {
        tag = tag.trim();
        String content = tag.substring(1, tag.length() - 1);
        String[] splits = content.split("[:.]");
        if (splits.length < 2)
            return -1;
        if (splits.length == 2) {
            try {
                int min = Integer.parseInt(splits[0]);
                int sec = Integer.parseInt(splits[1]);
                // A range failure is thrown as a NumberFormatException, so it shares the
                // report-and-return path below with parse failures.
                if (min < 0 || sec < 0 || sec >= 60)
                    throw new NumberFormatException(musicId + "");
                return ((min * 60) + sec) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                reportParseError(musicId);
                return -1;
            }
        }
        if (splits.length == 3) {
            try {
                int min = Integer.parseInt(splits[0]);
                int sec = Integer.parseInt(splits[1]);
                String millis = splits[2];
                int mil = Integer.parseInt(millis);
                int length = millis.length();
                if (min < 0 || sec < 0 || sec >= 60 || mil < 0 || mil > 999 || length < 1 || length > 3)
                    throw new NumberFormatException(musicId + "");
                return (min * 60 + sec) * 1000 + (int) (mil * Math.pow(10, 3.0 - length));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                reportParseError(musicId);
                return -1;
            }
        }
        return -1;
    }

    public static boolean isSettingOne() {
        return getShowSetting() == 1;
    }

    public static boolean isSettingZero() {
        return getShowSetting() == 0;
    }

    /**
     * Logs a LyricParseError statistics event whose message is the music id. A JSON failure is
     * only printed.
     */
    private static void reportParseError(long musicId) {
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("type", "LyricParseError");
            errorJson.put("code", 0);
            errorJson.put("message", musicId + "");
            StatisticsUtils.logBiJson("error", errorJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lists are expected to be sorted by start time. Each target line with a matching start
     * time takes the translation line's content, as translation text or as romanization depending
     * on isTranslation. Lines are changed in place, and a target line with no match keeps its
     * current fields. For targets at 1000 and 1000 with one translation at 1000, only the first
     * target gets the text.
     */
    public static void mergeTranslation(List<CommonLyricLine> target, List<CommonLyricLine> translation, boolean isTranslation) {
        if (translation == null || translation.size() == 0)
            return;
        int index = 0;
        // A matched translation line is consumed; if no translation starts at or after a line,
        // the search for the next line resumes from the last earlier translation line.
        outLoop:
        for (CommonLyricLine l : target) {
            // Example: targets start at 0, 1000 and 2000, and translations start at 1000 and 2000.
            // The line at 0 meets the larger 1000 and leaves index at 0. The lines at 1000 and
            // 2000 then match in turn.
            int lastIndex = index;
            for (; index < translation.size(); ++index) {
                CommonLyricLine transLyric = translation.get(index);
                if (l.getStartTime() == transLyric.getStartTime()) {
                    if (isTranslation) {
                        l.setTranslateContent(transLyric.getContent());
                    } else {
                        l.setRomeContent(transLyric.getContent());
                    }
                    index++;
                    continue outLoop;
                } else if (transLyric.getStartTime() > l.getStartTime()) {
                    continue outLoop;
                }
                lastIndex = index;
            }
            index = lastIndex;
        }
    }

    /**
     * Splits plain text into untimed lines, each spanning 0 to Integer.MAX_VALUE, after dropping
     * bracket tags that are not time tags. Time tags stay in the text. A line longer than 250
     * characters is cut into 250-character chunks, so a 600-character line becomes pieces of 250,
     * 250 and 100.
     */
    public static ArrayList<CommonLyricLine> splitLyricLines(String lrcStr) {
        ArrayList<CommonLyricLine> commonLyrics = new ArrayList<>();
        BufferedReader br = new BufferedReader(new StringReader(lrcStr));
        String eachLine = null;
        try {
            while ((eachLine = br.readLine()) != null) {
                eachLine = stripInvalidTags(eachLine).trim();
                if (StringUtils.isBlank(eachLine)) {
                    continue;
                }
                while (eachLine.length() > 250){
                    String str = eachLine.substring(0, 250);
                    eachLine = eachLine.substring(250, eachLine.length());
                    commonLyrics.add(new CommonLyricLine(str, 0, Integer.MAX_VALUE));
                }
                commonLyrics.add(new CommonLyricLine(eachLine, 0, Integer.MAX_VALUE));
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return commonLyrics;
    }

    /**
     * Returns a map with three keys. sentences holds the line list, offset holds a Long from the
     * offset tag, and isUnscroll is false only when timed lines were found. The offset is stored
     * as read and is not applied to the line times.
     */
    public static HashMap<String, Object> parseLyrics(String lyricText, long musicId, boolean isShow) {
        HashMap<String, Object> item = new HashMap<>();
        ArrayList<CommonLyricLine> sentences = new ArrayList<>();
        item.put("sentences", sentences);
        BufferedReader li = new BufferedReader(new StringReader(lyricText));
        String line = "";
        List<String> splitText = new ArrayList<>();
        long offset = 0;
        try {
            while ((line = li.readLine()) != null) {
                // A later offset line replaces an earlier value, even when it parses to 0.
                if (line.contains("[offset:"))
                    offset = parseOffset(line, musicId);
                String lyricStr = stripInvalidTags(line).trim();
                if (StringUtils.isBlank(lyricStr))
                    continue;
                splitText.add(lyricStr);
                parseTimeLine(lyricStr, sentences, musicId);
            }
            li.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        item.put("offset", offset);
        boolean isUnscroll = true;
        // Collections.sort is stable, so lines with equal start times keep their order from the
        // file.
        Collections.sort(sentences, new Comparator<CommonLyricLine>() {
            @Override
            public int compare(CommonLyricLine object1, CommonLyricLine object2) {
                return object1.getStartTime() - object2.getStartTime();
            }
        });
        if (sentences.size() > 0) {
            // A blank line at time 0 covers the time before the first lyric. Its end time is set
            // by the chain below.
            sentences.add(0, new CommonLyricLine(" ", 0, 0));
            // Each line ends right before the next one starts; the last one never ends
            int count = sentences.size();
            LyricLine next;
            LyricLine cur;
            for (int i = 0; i < count; i++) {
                next = null;
                if (i + 1 < count) {
                    next = sentences.get(i + 1);
                }
                cur = sentences.get(i);

                if (next != null) {
                    // Example: with the lead-in at 0 and lyrics at 12000 and 15000, the end times
                    // become 11999 and 14999, and the last line gets Integer.MAX_VALUE below. A
                    // lyric that also starts at 0 leaves the lead-in ending at -1.
                    cur.setEndTime(next.getStartTime() - 1);
                }
            }
            cur = sentences.get(count - 1);
            cur.setEndTime(Integer.MAX_VALUE);
            isUnscroll = false;
        } else if (isShow) {
            splitText.add(0, NeteaseMusicApplication.getInstance().getString(ResourceIds.unscrollLyricTip));
            for (int i = 0 ; i < splitText.size(); i++){
                String str1 = splitText.get(i);
                while(str1.length() > 250){
                    String str2 = str1.substring(0, 250);
                    str1 = str1.substring(250, str1.length());
                    sentences.add(new CommonLyricLine(str2, 0, Integer.MAX_VALUE));
                }
                sentences.add(new CommonLyricLine(str1, 0, Integer.MAX_VALUE));
            }
        }
        item.put("isUnscroll", isUnscroll);
        return item;
    }

    /**
     * 去除非法的中括号
     *
     * @param lyricString 每行歌词
     * @return 清洗过的歌词
     */
    private static String stripInvalidTags(String lyricString) {
        // Each piece ending in ']' that starts with '[' is kept only if it contains a time tag.
        // Text outside brackets is kept. For example, [ar:Name][00:12.00]hello becomes
        // [00:12.00]hello.
        StringBuffer newLyricString = new StringBuffer();
        String[] squareBracketsArray = lyricString.split("]");
        for (int i = 0; i < squareBracketsArray.length; i++) {
            String lyricUnit = squareBracketsArray[i];
            // split drops trailing empty pieces, so the last piece gets its ']' back only when the
            // input ended with one.
            if (i == squareBracketsArray.length - 1) {
                if (lyricString.endsWith("]")) {
                    lyricUnit += "]";
                }
            } else {
                lyricUnit += "]";
            }
            if (lyricUnit.startsWith("[") && lyricUnit.endsWith("]")) {
                Matcher m = pattern.matcher(lyricUnit);
                if (m.find()) {
                    newLyricString.append(lyricUnit);
                }
            } else {
                newLyricString.append(lyricUnit);
            }
        }
        return newLyricString.toString();
    }
}
