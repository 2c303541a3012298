package me.ele.utils.ringbuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the ring buffer library, which can't be had here: a bounded buffer of the given
 * size on a JDK queue.
 */
public class RingBuffer<T> {

	private final BlockingQueue<T> queue;

	public RingBuffer(Class<T> type, int size) {
		queue = new ArrayBlockingQueue<T>(size);
	}

	/**
	 * Never blocks; false when the buffer is full and the element is dropped.
	 */
	public boolean offer(T t) {
		return queue.offer(t);
	}

	/**
	 * Waits up to millis for an element, then takes it and all that follow it; empty when none
	 * came.
	 */
	public List<T> take(long millis) throws InterruptedException {
		List<T> taken = new ArrayList<T>();
		T first = queue.poll(millis, TimeUnit.MILLISECONDS);
		if (first != null) {
			taken.add(first);
			queue.drainTo(taken);
		}
		return taken;
	}
}
