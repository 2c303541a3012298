package me.ele.elog.logback.adapter;

import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.core.CoreConstants;

public class ThrowableProxyConverter extends
		ch.qos.logback.classic.pattern.ThrowableProxyConverter {

	/**
	 * A blank keeps the stack trace on one output line. ElogPatternAction can replace it.
	 */
	public static String LINE_SEPARATOR = " ";

	@Override
	protected String throwableProxyToString(IThrowableProxy tp) {
		// LINE_SEPARATOR is read on every call. Tabs stay, which gives "boom \tat" in the default
		// output.
		return super.throwableProxyToString(tp).replace(CoreConstants.LINE_SEPARATOR, LINE_SEPARATOR);
	}
}
