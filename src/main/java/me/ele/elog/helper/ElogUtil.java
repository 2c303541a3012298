package me.ele.elog.helper;

import ch.qos.logback.classic.util.LoggerNameUtil;

public class ElogUtil {

	/**
	 * Index of the next logger-name separator ('.' or '$') at or after from, -1 when none.
	 */
	public static int getSeparatorIndexOf(String name, int from) {
		return LoggerNameUtil.getSeparatorIndexOf(name, from);
	}

	/**
	 * This writes straight to standard error and bypasses every elog appender, so it can still
	 * report while logging is unconfigured or broken.
	 */
	public static void err(String msg) {
		System.err.println(msg);
	}
}
