/*
 * Orders log levels by index, with ALL below and OFF above every real level, so a plain index
 * comparison decides whether a message passes a threshold.
 */
package me.ele.elog;

public enum LogLevel {
	ALL(Integer.MIN_VALUE), DEBUG(1), INFO(2), WARN(3), ERROR(4), FATAL(5), OFF(
			Integer.MAX_VALUE);

	private int index;

	private LogLevel(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The match ignores case. An unknown name such as "trace" yields ALL, which enables
	 * everything, and a null name throws.
	 */
	public static LogLevel getByString(String name) {
		name = name.toUpperCase();
		switch (name) {
		case "FATAL":
			return FATAL;
		case "ERROR":
			return ERROR;
		case "WARN":
			return WARN;
		case "INFO":
			return INFO;
		case "DEBUG":
			return DEBUG;
		case "OFF":
			return OFF;
		default:
			return ALL;
		}
	}

	public boolean isGreaterOrEqual(LogLevel level) {
		return index >= level.getIndex();
	}
}
