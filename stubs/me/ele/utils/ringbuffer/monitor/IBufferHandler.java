package me.ele.utils.ringbuffer.monitor;

import java.util.List;

/**
 * Stand-in for the ring buffer library's handler: takes what a SimpleRingBufferMonitor drains.
 */
public interface IBufferHandler<T> {

	public void handle(T t) throws Throwable;

	public void handle(List<T> t) throws Throwable;

	/**
	 * True to be handed a list at a time, false for one element at a time.
	 */
	public boolean enableBatchHandle();
}
