package com.obmelia.drm.agent.downloadable.custodian.android.internal.util;

import com.obmelia.drm.agent.downloadable.custodian.android.LogCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.LogLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queued / async writer to be called in all places and that will log events from a separate thread.
 * 
 */
public final class QueuedLogWriter {

	public static final String TAG = "f";

	public LogCallback callback;

	/**
	 * Cleared by stop(); log() then drops new events, and the worker exits once the queue is
	 * empty.
	 */
	public boolean running = true;

	// Thread used to preprocess the queue.
	public Thread worker;

	// Queue used to store log events.
	public BlockingQueue<LogCallback.LogEvent> queue;

	// Pending events
	public List<LogCallback.LogEvent> pendingEvents = new CopyOnWriteArrayList<LogCallback.LogEvent>();

	/**
	 * Class constructor. It takes an instance to the callback class as argument.
	 * 
	 * @param callback
	 */
	public QueuedLogWriter(LogCallback callback) {

		this.callback = callback;

		queue = new LinkedBlockingQueue<LogCallback.LogEvent>();

		// The worker blocks on take, then drains up to 500 more, so one callback gets 1 to 501
		// events.
		worker = new Thread(

		new Runnable() {
			public void run() {
				List<LogCallback.LogEvent> logEvents = new ArrayList<LogCallback.LogEvent>(500);

				// Keeps processing after stop while events remain queued.
				while (!queue.isEmpty() || running) {
					try {

						logEvents.add(queue.take());
						queue.drainTo(logEvents, 500);

						QueuedLogWriter.this.callback.processLogEvents(logEvents);

						// Processed events are reused only while the pool stays under 500; e.g.
						// 300 pooled plus a batch of 250 is 550, so that batch is not kept.
						if (pendingEvents.size() + logEvents.size() < 500) {
							pendingEvents.addAll(logEvents);
						}

						logEvents.clear();
					} catch (InterruptedException e) {

					}
				}
			}
		});

		// Start the worker thread.
		worker.start();
	}

	/**
	 * Logs an event.
	 * 
	 * @param severity
	 *            - event severity
	 * @param tag
	 *            - log tag
	 * @param message
	 *            - message
	 */
	public void log(LogLevel severity, String tag, String message) {
		if (running) {
			try {

				LogCallback.LogEvent event = null;

				if (!pendingEvents.isEmpty()) {
					// Reuses a processed event; initialize overwrites all its fields.
					event = pendingEvents.remove(0);
				} else {
					event = new LogCallback.LogEvent();
				}

				event.initialize(severity, System.currentTimeMillis(), tag, message, null);
				queue.put(event);

			} catch (IllegalArgumentException e) {
				// Do nothing
			} catch (InterruptedException e) {
				// Do nothing
			}
		}
	}

	/**
	 * Stops queue processing.
	 */
	public void stop() {
		running = false;

		// Remove worker
		if (worker != null) {
			// The interrupt wakes the worker from take(); the loop swallows it and rechecks its
			// condition.
			worker.interrupt();
			try {
				worker.join();
			} catch (InterruptedException e) {

			}
		}
	}

	/**
	 * Sets the custodian log callback.
	 * 
	 * @param callback
	 */
	public void setCallback(LogCallback callback) {
		this.callback = callback;
	}

}
