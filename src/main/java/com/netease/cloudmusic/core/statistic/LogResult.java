/*
 * Serializable holder for the outcome of one upload task: an error code and message, per-key
 * boolean results, a file list, a sequence range and a count, each set and read through plain
 * accessors. StatisticManager's createUploadTask creates one and returns it with error code 2001,
 * without uploading, when the config's policy reports enabled.
 */
package com.netease.cloudmusic.core.statistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对整个传输任务的执行结果
 */
public class LogResult implements Serializable {

	/**
	 * Fixed serial id, so serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -9011138968736844592L;
	
	/**
	 * Defaults to 0 until setErrorCode is called.
	 */
	private int errorCode;
	private String message;
	/**
	 * Starts as an empty map, so getResults returns non-null unless setResults stores null; the
	 * setter keeps the given reference and does not copy it.
	 */
	private Map<String, Boolean> results = new HashMap<>();
	/**
	 * Starts empty; setFiles replaces the list reference rather than copying its entries.
	 */
	private List<String> files = new ArrayList<>();

	private long seqStart;
	private long seqEnd;

	private int count;
	/**
	 * @return the results
	 */
	public Map<String, Boolean> getResults() {
		return results;
	}

	public long getSeqEnd() {
		return seqEnd;
	}

	public long getSeqStart() {
		return seqStart;
	}

	public int getCount() {
		return count;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param results the results to set
	 */
	public void setResults(Map<String, Boolean> results) {
		this.results = results;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public void setSeqEnd(long seqEnd) {
		this.seqEnd = seqEnd;
	}

	public void setSeqStart(long seqStart) {
		this.seqStart = seqStart;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
