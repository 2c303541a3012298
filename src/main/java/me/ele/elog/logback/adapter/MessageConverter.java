/*
 * Writes the formatted message of an event with each newline replaced by LINE_SEPARATOR, and
 * returns an empty string for a null message.
 */
package me.ele.elog.logback.adapter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

public class MessageConverter extends ClassicConverter {

	/**
	 * A single space by default; ElogPatternAction may overwrite it for all events.
	 */
	public static String LINE_SEPARATOR = " ";

	@Override
	public String convert(ILoggingEvent event) {
		String formattedMessage = event.getFormattedMessage();
		if (formattedMessage != null) {
			return formattedMessage.replace("\n", LINE_SEPARATOR);
		}
		return "";
	}

}
