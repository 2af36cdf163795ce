/*
 * Buffers monitoring records (transactions, traces, ANR info, network diagnosis results and debug
 * data) in one bounded queue, which a single background DataStoreWorker drains and persists. One
 * shared instance is made by the first create call, and configs passed to later calls are ignored.
 * Transactions can also run through a fixed chain of processors, where each gets the previous
 * one's output. Records can be enqueued before start, but nothing drains them until start submits
 * the worker.
 */
package com.netease.mam.agent.collector;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.android.tracing.Trace;
import com.netease.mam.agent.anr.model.AnrInfo;
import com.netease.mam.agent.collector.processor.AllowLoseProcessor;
import com.netease.mam.agent.collector.processor.AutoDiagnoseProcessor;
import com.netease.mam.agent.collector.processor.DnsServerProcessor;
import com.netease.mam.agent.collector.processor.ErrorStackProcessor;
import com.netease.mam.agent.collector.processor.HeaderFilterProcessor;
import com.netease.mam.agent.collector.processor.HttpDnsProcessor;
import com.netease.mam.agent.collector.processor.NetworkInfoProcessor;
import com.netease.mam.agent.collector.processor.PolymerizeProcessor;
import com.netease.mam.agent.collector.processor.RequestSnapshot.ApmRequestSnapshot;
import com.netease.mam.agent.collector.processor.RequestSnapshot.RequestSnapshotProcessor;
import com.netease.mam.agent.collector.processor.TransactionProcessor;
import com.netease.mam.agent.debug.DebugData;
import com.netease.mam.agent.handler.UploadScheduler;
import com.netease.mam.agent.netdiagno.NetDiagnoResult;
import com.netease.mam.agent.tracer.RequestCounter;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DataCollector {
	private AgentConfig config;

	/**
	 * Capacity comes from config.getQueueSize(); once it is full, add throws IllegalStateException
	 * and enqueue drops the record instead of blocking the caller.
	 */
	private BlockingQueue<Object> queue;
	private List<TransactionProcessor> processors;

	private DataStoreWorker worker;
	private ExecutorService executor;

	private volatile boolean started = false;

	private RequestSnapshotProcessor snapshotProcessor;

	private static DataCollector instance;

	/**
	 * Order matters here: each processor is handed the previous one's result, so a null from an
	 * earlier processor keeps every later one from seeing the transaction.
	 */
	private DataCollector(AgentConfig config) {
		this.config = config;
		queue = new LinkedBlockingQueue<>(config.getQueueSize());
		processors = new ArrayList<>();

		processors.add(new AllowLoseProcessor());
		processors.add(new NetworkInfoProcessor());
		// Also kept in its own field so getRequestSnapshotQueue can reach its queue without
		// searching the list.
		snapshotProcessor = new RequestSnapshotProcessor();
		processors.add(snapshotProcessor);
		processors.add(new HeaderFilterProcessor());
		processors.add(new ErrorStackProcessor());
		processors.add(new DnsServerProcessor());
		processors.add(new HttpDnsProcessor());
		processors.add(new PolymerizeProcessor());
		processors.add(new AutoDiagnoseProcessor());
	}

	public static synchronized DataCollector create(AgentConfig config) {
		if (instance == null) {
			instance = new DataCollector(config);
		}
		return instance;
	}

	/**
	 * Returns null until create has run once.
	 */
	public static DataCollector getInstance() {
		return instance;
	}

	public void addTransaction(TransactionState transactionState) {
		enqueue(transactionState);
	}

	/**
	 * A null record is ignored, and a record that does not fit in the full queue is logged and
	 * lost.
	 */
	private void enqueue(Object obj) {
		if (obj != null) {
			try {
				queue.add(obj);
			} catch (IllegalStateException e) {
				Logger.debug("failed to addData! " + e.getMessage());
			}
		}
	}

	/**
	 * Nothing is stored or enqueued here and the final result is discarded, so any effect comes
	 * from the processors themselves.
	 */
	public void processTransaction(TransactionState state) {
		TransactionState result = state;
		for (TransactionProcessor processor : processors) {
			result = processor.process(result);
			if (result == null) {
				break;
			}
		}
	}

	public void addNetDiagno(NetDiagnoResult netDiagnoResult) {
		enqueue(netDiagnoResult);
	}

	public void addDebugData(DebugData debugData) {
		enqueue(debugData);
	}

	public void addTrace(Trace trace) {
		enqueue(trace);
	}

	public void addAnr(AnrInfo anrInfo) {
		enqueue(anrInfo);
	}

	public Queue<ApmRequestSnapshot> getRequestSnapshotQueue() {
		if (snapshotProcessor == null) {
			return null;
		}

		return snapshotProcessor.getRequestSnapshotQueue();
	}

	/**
	 * Each start after a stop makes a new worker on the same queue, so records left unprocessed
	 * before stop are picked up by the new worker.
	 */
	public void start() {
		if (!started) {
			worker = new DataStoreWorker(config, queue);
			UploadScheduler.getInstance().start();
			RequestCounter.getInstance().tryStart(config);

			executor = Executors.newSingleThreadExecutor();
			executor.submit(worker);

			started = true;
		}
	}

	/**
	 * shutdownNow accepts no new tasks and interrupts the worker so a blocking take returns; the
	 * worker's stopped flag is what ends its loop.
	 */
	public void stop() {
		// worker.stop runs first so pending traces are flushed and the upload scheduler is stopped
		// before the executor interrupts the worker thread.
		if (started) {
			worker.stop();
			RequestCounter.getInstance().stop();
			executor.shutdownNow();
			started = false;
		}
	}
}
