package me.ele.elog.logback.adapter;

import ch.qos.logback.core.pattern.DynamicConverter;

public class MetaConverter extends DynamicConverter<LogEvent> {

	@Override
	public String convert(LogEvent event) {
		// appid, requestid and rpcid, each a place holder where the event has none.
		return orPlaceHolder(event.getAppid()) + FormatConstants.BLANK
				+ orPlaceHolder(event.getRequestid()) + FormatConstants.BLANK
				+ orPlaceHolder(event.getRpcid());
	}

	/**
	 * Only null is replaced. An empty id prints as an empty field between the blanks.
	 */
	private static String orPlaceHolder(String value) {
		return value == null ? FormatConstants.PLACE_HOLDER : value;
	}
}
