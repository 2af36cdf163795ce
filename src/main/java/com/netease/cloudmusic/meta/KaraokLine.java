/*
 * A timed karaoke line whose text is the joined text of its KaraokWord units. Equality and hash
 * use only sortNo, while compareTo orders lines by start time. Two lines can therefore sort as the
 * same but be unequal, or be equal with different starts.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 该类定义了 karaok 显示每一行的内容，同时实现 <code>Comparable</code>接口
 * 和 Serializable接口
 *
 */
public class KaraokLine extends LyricLine implements Serializable, Comparable<KaraokLine> {

	private static final long serialVersionUID = -3501851635390793632L;
	/**
	 * 歌词行号
	 */
	private int no;
	/**
	 * sortNo 用来标识每一行歌词的先后顺序
	 */
	private int sortNo = -1;
	/**
	 * Karaok 歌词的每一个字/词单位
	 */
	private List<KaraokWord> words;
	/** 该行歌词的译文 */
	private List<KaraokWord> translations;

	/**
	 * The end time is start plus duration, so 1000 and 2500 give 3500. The whole content becomes a
	 * single word that spans the full duration.
	 */
	public KaraokLine(int sortNo, int suspend, int duration, String content) {
		this.sortNo = sortNo;
		this.startTime = suspend;
		this.duration = duration;
		endTime = suspend + duration;

		List<KaraokWord> words = new ArrayList<KaraokWord>();
		words.add(new KaraokWord(duration, content));
		this.words = words;
	}

	public KaraokLine() {
		super();
	}

	/**
	 * Words stay null, so getContent returns "" until setWords is called.
	 */
	public KaraokLine(int suspend) {
		super();
		this.startTime = suspend;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof KaraokLine) {
			// Lines built without a sortNo all keep -1 and so are equal to each other.
			return ((KaraokLine) obj).getSortNo() == this.sortNo;
		}
		return false;
	}

	/**
	 * 获取歌词内容
	 */
	@Override
	public String getContent() {
		StringBuffer sb = new StringBuffer();
		if (words != null) {
			for (KaraokWord word : words) {
				// getWords turns a blank word into " " and swaps parentheses for full-width ones,
				// so the joined text can differ from the raw words.
				sb.append(word.getWords());
			}
		}
		return sb.toString();
	}

	public int getNo() {
		return no;
	}

	public int getSortNo() {
		return sortNo;
	}

	public List<KaraokWord> getTranslations() {
		return translations;
	}

	public List<KaraokWord> getWords() {
		return words;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + sortNo;
		return result;
	}

	/**
	 * 设置歌词行号
	 * 
	 * @param no
	 *            歌词行号
	 */
	public void setNo(int no) {
		this.no = no;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public void setTranslations(List<KaraokWord> translations) {
		this.translations = translations;
	}

	public void setWords(List<KaraokWord> words) {
		this.words = words;
	}

	@Override
	public String toString() {
		return getContent() + "sortNo : " + sortNo + ",start : " + startTime + ",end : " + getEndTime();
	}

	@Override
	public int compareTo(KaraokLine another) {
		// Ascending by start time, computed as a plain int difference.
		return startTime - another.startTime;
	}

}
