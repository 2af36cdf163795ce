// Stand-in for a shrunk pinyin library's static facade (not served under this name): d() gives the
// pinyin of one character, handing on to pinyin4j; a character with no pinyin comes back as itself.
package d.e.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;

public class a_2 {

    public static String d(char c) {
        String[] spellings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (spellings == null || spellings.length == 0) {
            return String.valueOf(c);
        }
        return spellings[0].toUpperCase();
    }
}
