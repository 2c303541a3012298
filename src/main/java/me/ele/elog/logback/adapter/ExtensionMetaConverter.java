/*
 * Renders an event's extension map as key, arrow and value, each pair followed by a blank, in the
 * map's iteration order. For example, {a=1} gives "a => 1 ", and a null map gives an empty string.
 */
package me.ele.elog.logback.adapter;

import ch.qos.logback.core.pattern.DynamicConverter;

import java.util.Map;

public class ExtensionMetaConverter extends DynamicConverter<LogEvent> {

	@Override
	public String convert(LogEvent event) {
		StringBuilder builder = new StringBuilder();
		Map<String, Object> extension = event.getExtension();
		if (extension != null) {
			for (String key : extension.keySet()) {
				builder.append(key).append(FormatConstants.ARROW).append(extension.get(key))
				.append(FormatConstants.BLANK);
			}
		}
		return builder.toString();
	}
}
