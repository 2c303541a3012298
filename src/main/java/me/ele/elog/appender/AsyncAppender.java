/*
 * Decouples logging threads from the attached appenders. doAppend filters an event, fixes its
 * thread and message data, and offers it to a ring buffer; a monitor thread drains that buffer and
 * hands each event to every attached appender. The buffer and monitor are created once, on the
 * first accepted event, using the size set beforehand through setBufferSize. stop halts the
 * monitor.
 */
package me.ele.elog.appender;

import ch.qos.logback.core.Appender;
import ch.qos.logback.core.AsyncAppenderBase;
import ch.qos.logback.core.LogbackException;
import ch.qos.logback.core.spi.FilterReply;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import me.ele.elog.logback.adapter.LogEvent;
import me.ele.utils.ringbuffer.RingBuffer;
import me.ele.utils.ringbuffer.monitor.IBufferHandler;
import me.ele.utils.ringbuffer.monitor.SimpleRingBufferMonitor;

public class AsyncAppender extends AsyncAppenderBase<LogEvent> implements
		RingBufferAppender<LogEvent> {

	private RingBuffer<LogEvent> buffer;
	private int size = 1024;
	private SimpleRingBufferMonitor<LogEvent> monitor;
	private volatile boolean monitorStart = false;
	private ReentrantLock locker = new ReentrantLock(true);

	/**
	 * Only flips the started flag. The base class's own queue and worker thread are never set up,
	 * because delivery goes through the ring buffer instead.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
		if (monitor != null) {
			monitor.stop();
		}
	}

	public void addAppender(Appender<LogEvent> newAppender) {
		super.addAppender(newAppender);
		// The base class accepts a single attached appender and counts them in this field. Putting
		// the count back to zero lets each further call attach another appender.
		try {
			// reset the base class's appender counter
			Field field = AsyncAppenderBase.class
					.getDeclaredField("appenderCount");
			field.setAccessible(true);
			field.setInt(this, 0);
		} catch (NoSuchFieldException | SecurityException
				| IllegalArgumentException | IllegalAccessException e) {
		}
	}

	public void doAppend(LogEvent event) throws LogbackException {
		if (!isStarted()) {
			return;
		}

		if (getFilterChainDecision(event) == FilterReply.DENY) {
			return;
		}

		// lazily create the ring buffer and its monitor on first append
		if (!monitorStart) {
			locker.lock();
			try {
				if (!monitorStart) {
					buffer = new RingBuffer<LogEvent>(LogEvent.class, size);
					monitor = new SimpleRingBufferMonitor<LogEvent>(
							"Elog-Appender-" + name, buffer,
							new BufferHandler());
					monitor.start();
					monitorStart = true;
				}
			} finally {
				locker.unlock();
			}
		}

		// the monitor's thread appends: fix the logging thread's name and message now
		event.prepareForDeferredProcessing();
		buffer.offer(event);
	}

	/**
	 * Runs on the monitor's thread. In the list form each event is delivered on its own, so one
	 * that throws does not stop the rest.
	 */
	private class BufferHandler implements IBufferHandler<LogEvent> {

		@Override
		public void handle(LogEvent t) throws Throwable {
			Iterator<Appender<LogEvent>> apps = iteratorForAppenders();
			while (apps.hasNext()) {
				apps.next().doAppend(t);
			}
		}

		public void handle(List<LogEvent> t) throws Throwable {
			t.forEach(event -> {
				try {
					handle(event);
				} catch (Throwable e) {
				}
			});
		}

		public boolean enableBatchHandle() {
			return false;
		}

	}

	@Override
	public void setBufferSize(int size) {
		this.size = size;
	}

}
