/*
 * Scores calls by bytes per millisecond; a failure caused by a closed socket is scored from the
 * recorded speed stats instead of the error default.
 */
package com.netease.cloudmusic.network.events;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.network.monitor.IpSorter;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.Call;

/**
 * Scores a call by its transfer speed; a closed socket is scored from the recorded speed stats.
 */
public class ClosedSocketScorer extends BaseEventListener {
	public ClosedSocketScorer (long myPid, IpSorter ipSorter) {
		super(myPid, ipSorter);
	}

	@Override
	protected float getErrorScore(Call call, @Nullable IOException ioe, final long duration) {
		// Only a SocketException whose message contains "closed", with at least one speed record,
		// takes this path; e.g. 3000 total bytes over 300 ms gives speed 10 and score 1.5.
		if (NetSpeedStats.getRecordCount() > 0
				&& ioe instanceof SocketException
				&& ioe.getMessage() != null
				&& ioe.getMessage().contains("closed")) {
			return calculateScore(call, duration, NetSpeedStats.getTotalBytes());
		}
		return super.getErrorScore(call, ioe, duration);
	}

	@Override
	protected float calculateScore(Call call, long ttfbMs, long reqSize) {

		float speed = reqSize / (ttfbMs + 0F);
		if (speed == 0) {
			return - 2;
		}
		final float Kb20 = (20 / 3F);

		// Threshold is 20/3, about 6.67 bytes per ms: speed 2 gives -3.33, clamped to -2; speed 20
		// gives 3, clamped to 2; so scores stay within -2 to 2.
		if (speed < Kb20) {
			return Math.max(- 2, - Kb20 / speed);
		} else {
			return Math.min(2, speed / Kb20); // > Kb20
		}
	}
}
