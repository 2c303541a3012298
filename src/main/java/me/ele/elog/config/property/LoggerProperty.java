package me.ele.elog.config.property;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One logger of a ConfigProperty: its name ("ROOT" for the root), a level name and its appenders.
 */
public class LoggerProperty implements Serializable {

	private static final long serialVersionUID = 4410153823577734916L;

	private String name;
	private String level;
	private List<Appender<ILoggingEvent>> appenders;

	public LoggerProperty(String name, String level) {
		this.name = name;
		this.level = level;
		// Starts empty. getAppenders returns this same list, so anything added to it directly is
		// kept, in order, next to what addAppender adds.
		appenders = new ArrayList<>();
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public void addAppender(Appender<ILoggingEvent> appender) {
		appenders.add(appender);
	}

	public List<Appender<ILoggingEvent>> getAppenders() {
		return appenders;
	}
}
