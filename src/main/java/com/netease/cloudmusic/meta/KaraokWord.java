package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.utils.StringUtils;

import java.io.Serializable;

/**
 * 定义了KaraokLine中的一个歌词单元，定义了歌词单元时间长短、以及歌词内容
 */
public class KaraokWord implements Serializable {

	private static final long serialVersionUID = -3595696831159369684L;
	/**
	 * 当前KaraokWord前悬停的时间(ms)
	 */
	private int suspend = 0;

	/**
	 * 当前KaraokWord持续的时间(ms)
	 */
	private int duration = 0;

	/**
	 * 歌词内容
	 */
	private String words = "";

	/**
	 * 歌词类型(<b>小于0</b>显示歌词内容,在小喇叭数量范围内则显示对应的小喇叭)
	 */
	private int type = -1;

	public KaraokWord() {
	}

	public KaraokWord(int durationMs, String str) {
		this.duration = durationMs;
		words = str;
	}

	/**
	 * Copies through getWords, so the copy holds the normalized text.
	 */
	public KaraokWord(KaraokWord w) {
		suspend = w.getSuspend();
		duration = w.getDuration();
		words = w.getWords();
		type = w.getType();
	}

	/**
	 * 通知小喇叭类型
	 */
	public static String[] horns = { "[#]" };

	/**
	 * 小喇叭类型的数量
	 */
	private static int hornsize = 1;

	/**
	 * 获取歌词小喇叭
	 * 
	 * @return 小喇叭array
	 */
	public static String[] getHorns() {
		return horns;
	}

	public static boolean isBlankWord(KaraokWord word) {
		if (word != null) {
			// Only a single space with a duration of exactly 1 counts as blank.
			if ((word.getDuration() == 1) && (" ".equals(word.getWords()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置小喇叭数组
	 * 
	 * @param horn
	 *            小喇叭数组
	 */
	public static void setHorns(String[] horn) {
		horns = horn;
		hornsize = horn != null ? horn.length : 0;
	}

	/**
	 * @return 持续的时长
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return 悬停的时长
	 */
	public int getSuspend() {
		return suspend;
	}

	/**
	 * @return Word类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return Word的歌词内容
	 */
	public String getWords() {
		// hornsize follows the array installed by setHorns, so every horn in it is reachable.
		if (type >= 0 && type < hornsize) {
			return horns[type];
		} else {
			// The stored field is rewritten on read. After the first call, words and toString show
			// the normalized text, e.g. "(a)" becomes "（a）".
			if (StringUtils.isBlank(words)) {
				words = " ";
			} else {
				// 半角括号换成全角括号
				words = words.replaceAll("\\(", "\uff08").replaceAll("\\)", "\uff09");
			}
			return words;
		}
	}

	/**
	 * 设置歌词持数时长
	 * 
	 * @param duration
	 *            持续时长
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 设置歌词悬停时长
	 * 
	 * @param suspend
	 *            悬停时长
	 */
	public void setSuspend(int suspend) {
		this.suspend = suspend;
	}

	/**
	 * 设置歌词类型
	 * 
	 * @param type
	 *            类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置歌词内容
	 * 
	 * @param words
	 *            歌词
	 */
	public void setWords(String words) {
		this.words = words;
	}

	@Override
	public String toString() {
		return "Word [suspend=" + suspend + ", duration=" + duration + ", words=" + words + ", type=" + type + "]";
	}

}
