/*
 * Lets configuration set the ring buffer capacity that an appender creates.
 */
package me.ele.elog.appender;

public interface RingBufferAppender<E> {

	public void setBufferSize(int size);
}
