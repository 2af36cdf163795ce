package com.netease.cloudmusic.network.events;

import com.netease.cloudmusic.network.monitor.IpSorter;

import okhttp3.Call;

/**
 * Scores a call by its TTFB:
 * 1. TTFB <= 2250ms, the smaller, the better
 * 2. 2250ms < TTFB <= 4500ms, scored 0
 * 3. TTFB > 4500ms, negative score
 * A positive score is scaled down when the transfer speed is low.
 */
public class SlowRequestScorer extends BaseEventListener {

	public SlowRequestScorer(long myPid, IpSorter ipSorter) {
		super(myPid, ipSorter);
	}

	@Override
	protected float calculateScore(Call call, long ttfbMs, long reqSize) {
		// Zero TTFB scores 0, which also keeps the speed division below from dividing by zero.
		if (ttfbMs == 0) {
			return 0;
		}

		final long lowTTFB = 2250;
		long scoreMs;

		if (ttfbMs > lowTTFB) {
			final long highTTFB = 4500;
			if (ttfbMs <= highTTFB) {
				scoreMs = 0;
			} else {
				scoreMs = highTTFB - ttfbMs;
			}
		} else {
			// For example, 1000ms scores 1.25, and 6000ms in the branch above scores -1.5.
			scoreMs = lowTTFB - ttfbMs;
		}

		float score = scoreMs / 1000f;

		if (reqSize > 0 && score > 0) {
			// Speed is bytes per ms. For example, 3000 bytes at 1000ms gives 3, so 1.25 becomes
			// 0.5625.
			final float Kb20 = 20 / 3F;
			float speed = reqSize / (ttfbMs + 0F);
			if (speed < Kb20) {
				score *= speed / Kb20;
			}
		}
		return score;
	}
}
