package me.ele.utils.ringbuffer.monitor;

import java.util.List;

import me.ele.utils.ringbuffer.RingBuffer;

/**
 * Stand-in for the ring buffer library's monitor: a thread of the given name that drains the
 * buffer into the handler.
 */
public class SimpleRingBufferMonitor<T> {

	private static final long POLL_MILLIS = 100;

	private final RingBuffer<T> buffer;
	private final IBufferHandler<T> handler;
	private final Thread thread;
	private volatile boolean running;

	public SimpleRingBufferMonitor(String name, RingBuffer<T> buffer, IBufferHandler<T> handler) {
		this.buffer = buffer;
		this.handler = handler;
		thread = new Thread(this::drain, name);
		thread.setDaemon(true);
	}

	public void start() {
		running = true;
		thread.start();
	}

	/**
	 * Delivers what is already in the buffer, then ends the thread.
	 */
	public void stop() {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void drain() {
		while (true) {
			List<T> events;
			try {
				events = buffer.take(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
			if (events.isEmpty()) {
				if (!running) {
					return;
				}
				continue;
			}
			// a Throwable from the handler does not end the thread
			if (handler.enableBatchHandle()) {
				try {
					handler.handle(events);
				} catch (Throwable e) {
				}
			} else {
				for (T event : events) {
					try {
						handler.handle(event);
					} catch (Throwable e) {
					}
				}
			}
		}
	}
}
