/*
 * Consumer loop that takes records from the collector's queue on one thread and writes each to the
 * database through config.getDbManager(), tagged by a one-letter type, then starts the
 * UploadScheduler. Traces are buffered in pendingTraces and written as one batch once
 * config.getUploadTraceSize() is reached, or when stop is called. Other record kinds are stored
 * one at a time as they arrive. The store methods share the instance lock with flushTraces, so a
 * flush from stop on another thread does not interleave with them.
 */
package com.netease.mam.agent.collector;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.android.tracing.Trace;
import com.netease.mam.agent.anr.model.AnrInfo;
import com.netease.mam.agent.db.StoredData;
import com.netease.mam.agent.debug.DebugData;
import com.netease.mam.agent.handler.UploadScheduler;
import com.netease.mam.agent.netdiagno.NetDiagnoResult;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.JsonUtil;
import com.netease.mam.agent.util.Logger;
import com.netease.mam.agent.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.json.JSONException;

public class DataStoreWorker implements Runnable {
	/**
	 * Static, so the counter is shared by every worker in the process: diagnosis results get 1, 2,
	 * 3 and so on even across collector restarts.
	 */
	private static int nextIndex = 1;
	/**
	 * Static, so only the first trace batch of the process carries the launch time, even if a new
	 * worker is created later.
	 */
	private static boolean firstLaunch = true;

	private volatile boolean stopped = false;
	private AgentConfig config;
	private BlockingQueue<Object> queue;

	/**
	 * Synchronized because stop flushes it from the caller's thread while run may still be adding
	 * to it.
	 */
	private List<Trace> pendingTraces;

	public DataStoreWorker(AgentConfig config, BlockingQueue<Object> queue) {
		this.config = config;
		this.queue = queue;
		pendingTraces = Collections.synchronizedList(new ArrayList<Trace>());
	}

	@Override
	public void run() {

		// An interrupt during take surfaces as InterruptedException, which the catch below
		// swallows; the loop then ends through the stopped flag.
		while (!stopped && !Thread.currentThread().isInterrupted()) {
			try {
				Object obj = (Object) queue.take();
				if (obj instanceof TransactionState) {
					TransactionState data = (TransactionState) obj;
					storeTransaction(data);
				} else if (obj instanceof Trace) {
					Trace data = (Trace) obj;

					// The previous trace is added before the current one so the batch keeps them
					// in that order; one take can therefore add two traces.
					if (data.previousTrace != null) {
						pendingTraces.add(data.previousTrace);
						Logger.debug("add trace: " + data.previousTrace.getUuID() + "---" + data.previousTrace.getEntryTimestamp() + "---"
								+ data.previousTrace.getExitTimestamp() + "---" + data.previousTrace.getSignature() +
								"---" + data.previousTrace.getTypeName());
					}
					pendingTraces.add(data);
					Logger.debug("add trace: " + data.getUuID() + "---" + data.getEntryTimestamp() + "---"
							+ data.getExitTimestamp() + "---" + data.getSignature() + "---" + data.getTypeName());
					// With an upload trace size of 10, the flush happens as soon as the buffer
					// holds 10 or more, which may be 11 when a previous trace came along.
					if (pendingTraces.size() >= config.getUploadTraceSize()) {
						flushTraces();
					}
				} else if (obj instanceof NetDiagnoResult) {
					storeNetDiagno((NetDiagnoResult) obj);
				} else if (obj instanceof DebugData) {
					storeDebugData((DebugData) obj);
				} else if (obj instanceof AnrInfo) {
					storeAnr((AnrInfo) obj);
				}

			} catch (Throwable e) {
				// Any failure (JSON, storage or otherwise) is logged and the loop moves on to the
				// next record; a record of an unknown type is skipped without error.
				Logger.debug(e.getMessage());
			}
		}
	}

	/**
	 * Called by DataCollector.stop; a failing flush is only logged so that the upload scheduler is
	 * still stopped.
	 */
	void stop() {
		stopped = true;
		try {
			flushTraces();
		} catch (Throwable e) {
			Logger.debug(e.getMessage());
		}
		UploadScheduler.getInstance().stop();
	}

	private synchronized void flushTraces() throws JSONException {
		if (pendingTraces.size() > 0) {
			// The whole buffer becomes one stored record; clear runs only after storeData returns,
			// so a failure leaves the traces buffered for the next flush.
			config.getDbManager().storeData(new StoredData("I", JsonUtil.tracesToJson(pendingTraces, getLaunchTime())));
			if (config.isDebug())
				Logger.info("store trace: " + JsonUtil.tracesToJson(pendingTraces, getLaunchTime()));
			pendingTraces.clear();
			UploadScheduler.getInstance().start();
		}
	}

	private synchronized void storeDebugData(DebugData debugData) {
		config.getDbManager().storeData(new StoredData("L", debugData.getDebugData()));
		Logger.debug("store debug data, data type: " + debugData.getDebugType());
		Logger.debug("debug data: " + debugData.getDebugData());
		UploadScheduler.getInstance().start();
	}

	private synchronized void storeTransaction(TransactionState data) throws JSONException {
		// The VPN state is sampled when the record is stored, not when the request was made.
		setVpn(data, NetworkUtils.isVpnUsed());

		String json = data.toCompleteJSONObject().toString();
		config.getDbManager().storeData(new StoredData("H", json));
		UploadScheduler.getInstance().start();
	}

	private synchronized void storeNetDiagno(NetDiagnoResult data) throws JSONException {
		data.setIndex(nextIndex);
		nextIndex++;

		data.setProcessId(android.os.Process.myPid());

		String json = JsonUtil.netDiagnoToJson(data);
		config.getDbManager().storeData(new StoredData("D", json));
		Logger.info("store netDiagno: " + json);
		UploadScheduler.getInstance().start();
	}

	//每次冷启动只在第一次调用时返回 launchTime，之后都返回 0
	private synchronized long getLaunchTime() {
		if (firstLaunch) {
			firstLaunch = false;
			return config.getLaunchTime();
		}
		return 0;
	}

	/**
	 * Recurses along getRedirectionState until it returns null, so every hop of a redirect chain
	 * gets the same flag.
	 */
	private void setVpn(TransactionState data, boolean isVPN) {
		data.setUseVPN(isVPN);
		if (data.getRedirectionState() != null) {
			setVpn(data.getRedirectionState(), isVPN);
		}
	}

	private synchronized void storeAnr(AnrInfo anrInfo) {
		// A null record is ignored instead of throwing.
		if (anrInfo != null) {
			String anrInfoJson = anrInfo.toJson();
			Logger.info(" store anr info " + anrInfoJson);
			config.getDbManager().storeData(new StoredData("A", anrInfoJson));
			Logger.info(" storeAnr execute");
			UploadScheduler.getInstance().start();
		}
	}
}
