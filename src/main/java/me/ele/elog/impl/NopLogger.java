/*
 * Implements Log as a logger that discards everything. Every isXxxEnabled check returns false,
 * every logging overload and setLevel do nothing, and getName returns null. LogContext hands out
 * one instance of it through getNopLog.
 */
package me.ele.elog.impl;

import java.util.Map;

import me.ele.elog.Log;
import me.ele.elog.LogLevel;

public class NopLogger implements Log {

	/**
	 * Returning false lets callers that guard on these checks skip building messages at all.
	 */
	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	@Override
	public boolean isErrorEnabled() {
		return false;
	}

	@Override
	public boolean isWarnEnabled() {
		return false;
	}

	@Override
	public boolean isFatalEnabled() {
		return false;
	}

	@Override
	public String getName() {
		// There is no name, so callers that key or print by name must handle null.
		return null;
	}

	@Override
	public void debug(Object message) {
	}

	@Override
	public void info(Object message) {
	}

	@Override
	public void error(Object message) {
	}

	@Override
	public void warn(Object message) {
	}

	@Override
	public void fatal(Object message) {
	}

	@Override
	public void debug(Object message, Throwable t) {
	}

	@Override
	public void info(Object message, Throwable t) {
	}

	@Override
	public void error(Object message, Throwable t) {
	}

	@Override
	public void warn(Object message, Throwable t) {
	}

	@Override
	public void fatal(Object message, Throwable t) {
	}

	/**
	 * Level changes are ignored, so the enabled checks stay false after any call.
	 */
	@Override
	public void setLevel(LogLevel level) {
	}

	/**
	 * The extension map is never read, so passing null or a large map costs nothing here.
	 */
	@Override
	public void debug(Object message, Throwable t, Map<String, Object> extension) {
		
	}

	@Override
	public void info(Object message, Throwable t, Map<String, Object> extension) {
		
	}

	@Override
	public void error(Object message, Throwable t, Map<String, Object> extension) {
		
	}

	@Override
	public void warn(Object message, Throwable t, Map<String, Object> extension) {
		
	}

	@Override
	public void fatal(Object message, Throwable t, Map<String, Object> extension) {
		
	}

	@Override
	public void debug(Object message, Map<String, Object> extension) {
		
	}

	@Override
	public void info(Object message, Map<String, Object> extension) {
		
	}

	@Override
	public void error(Object message, Map<String, Object> extension) {
		
	}

	@Override
	public void warn(Object message, Map<String, Object> extension) {
		
	}

	@Override
	public void fatal(Object message, Map<String, Object> extension) {
		
	}

	/**
	 * Info is also reported as disabled, matching the other levels.
	 */
	@Override
	public boolean isInfoEnabled() {
		return false;
	}

}
