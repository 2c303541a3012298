package me.ele.elog.logback.adapter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * Converts the level, using {@link LogEvent#getElogLevel()} for elog events.
 *
 */
public class LevelConverter extends ClassicConverter {

	@Override
	public String convert(ILoggingEvent le) {
		// Elog events print getElogLevel instead of the logback level. Other events fall back to
		// getLevel.
		if (le instanceof LogEvent) {
			return ((LogEvent) le).getElogLevel().toString();
		}
		return le.getLevel().toString();
	}
	
}
