package me.ele.elog.logback.adapter;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.LoggingEvent;

import java.util.Map;

import me.ele.elog.LogLevel;

/**
 * A logback event that also carries the elog level, the extension map and the trace meta.
 */
public class LogEvent extends LoggingEvent {

	private LogLevel elogLevel;
	private Map<String, Object> extension;
	/**
	 * These stay null until set. MetaConverter prints a place holder for each null.
	 */
	private String appid;
	private String requestid;
	private String rpcid;

	public LogEvent(LogLevel elogLevel, String fqcn, Level level, String message, Throwable t,
			Map<String, Object> extension, Logger logger, Object[] arguments) {
		// logback has no FATAL, so the elog level is kept apart from the logback Level given here.
		super(fqcn, logger, level, message, t, arguments);
		this.elogLevel = elogLevel;
		// The map is stored as given, so later changes to it show in the event.
		this.extension = extension;
	}

	/**
	 * FATAL stays FATAL here, while getLevel gives logback's ERROR.
	 */
	public LogLevel getElogLevel() {
		return elogLevel;
	}

	public Map<String, Object> getExtension() {
		return extension;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getRequestid() {
		return requestid;
	}

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}

	public String getRpcid() {
		return rpcid;
	}

	public void setRpcid(String rpcid) {
		this.rpcid = rpcid;
	}
}
