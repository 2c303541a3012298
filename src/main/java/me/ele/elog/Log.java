/*
 * Declares the logging calls a caller uses: level checks, a name, and a message at five levels,
 * each with an optional throwable and an optional map of extra fields. Elogger implements all of
 * them. The formatted varargs forms have empty defaults, so an implementation that does not
 * override them drops those messages.
 */
package me.ele.elog;

import java.util.Map;

public interface Log {
	/**
	 * Sets the minimum level at which this log emits; Elogger also pushes the new level down to
	 * its child loggers.
	 */
	public void setLevel(LogLevel level);

	public boolean isInfoEnabled();

	public boolean isDebugEnabled();

	public boolean isErrorEnabled();

	public boolean isWarnEnabled();

	public boolean isFatalEnabled();

	public String getName();

	public void debug(Object message);

	public void info(Object message);

	public void error(Object message);

	public void warn(Object message);

	public void fatal(Object message);

	public void debug(Object message, Throwable t);

	public void info(Object message, Throwable t);

	public void error(Object message, Throwable t);

	public void warn(Object message, Throwable t);

	public void fatal(Object message, Throwable t);

	/**
	 * The extension map carries extra key-value fields, which Elogger passes into the event it
	 * builds.
	 */
	public void debug(Object message, Throwable t, Map<String, Object> extension);

	public void info(Object message, Throwable t, Map<String, Object> extension);

	public void error(Object message, Throwable t, Map<String, Object> extension);

	public void warn(Object message, Throwable t, Map<String, Object> extension);

	public void fatal(Object message, Throwable t, Map<String, Object> extension);

	public void debug(Object message, Map<String, Object> extension);

	public void info(Object message, Map<String, Object> extension);

	public void error(Object message, Map<String, Object> extension);

	public void warn(Object message, Map<String, Object> extension);

	public void fatal(Object message, Map<String, Object> extension);

	// Parameterized logging; the defaults do nothing.
	public default void debug(String format, Object... arguments) {
	}

	public default void info(String format, Object... arguments) {
	}

	public default void warn(String format, Object... arguments) {
	}

	public default void error(String format, Object... arguments) {
	}

	public default void fatal(String format, Object... arguments) {
	}
}
