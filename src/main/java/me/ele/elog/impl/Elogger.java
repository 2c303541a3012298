/*
 * Implements one node in a tree of named loggers. Each node holds a level, an optional appender
 * set of its own, and a cached reference to the nearest set found by walking up through its
 * parents. A log call checks the level against both the shared global level and this node's level.
 * It then builds a LogEvent stamped with the trace app, request and rpc ids, and hands it to at
 * most one appender set. Level changes and resets flow down to every child, and adding the first
 * appender clears the cached sets below so they pick up the nearer one.
 */
package me.ele.elog.impl;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.spi.AppenderAttachable;
import ch.qos.logback.core.spi.AppenderAttachableImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.ele.arch.etrace.agent.Trace;
import me.ele.arch.etrace.agent.config.AgentConfiguration;
import me.ele.elog.Log;
import me.ele.elog.LogLevel;
import me.ele.elog.logback.adapter.LogEvent;

public class Elogger implements Log, AppenderAttachable<ILoggingEvent>,
		Serializable {
	private static final long serialVersionUID = 6535336346130748280L;
	public static final String ROOT_NAME = "ROOT";
	public static final String FQCN = Elogger.class.getName();
	/**
	 * Shared by every logger. An event must pass both this level and the logger's own level; ALL
	 * lets this check pass for any level.
	 */
	static LogLevel globalLevel = LogLevel.ALL;

	private String name;

	private LogLevel currentLvl;

	/**
	 * Created lazily by the first createChildByName call; null means the logger has no children.
	 */
	private List<Elogger> childrenList;
	private Elogger parent;

	/**
	 * apps is this logger's own set and stays null until an appender is added. appsRef caches the
	 * ancestor set that callAppenders found.
	 */
	private AppenderAttachableImpl<ILoggingEvent> apps;
	private AtomicReference<AppenderAttachableImpl<ILoggingEvent>> appsRef;

	private LoggerContext context;
	/**
	 * Logback logger of the same name; it is only passed into each event built here.
	 */
	private Logger logback;

	public Elogger(String name, Elogger parent, LoggerContext loggerContext) {
		this.name = name;
		this.parent = parent;
		appsRef = new AtomicReference<AppenderAttachableImpl<ILoggingEvent>>();

		context = loggerContext;
		logback = context.getLogger(name);

	}

	/**
	 * Synchronized, as are the other walks over the children, because LogContext.getLog adds
	 * children while it holds this logger's lock.
	 */
	@Override
	public synchronized void setLevel(LogLevel level) {
		if (level == null) {
			throw new NullPointerException("Level should not be null!");
		}

		// already the same
		if (currentLvl == level) {
			return;
		}

		// Otherwise, set current level and propagate the level to
		// all children.
		currentLvl = level;

		// The recursion overwrites every descendant: setting ROOT to WARN leaves all loggers below
		// at WARN, including ones given their own level earlier. Because an unchanged level
		// returns early, the children are not visited in that case.
		if (this.childrenList != null) {
			for (Elogger child : this.childrenList) {
				child.setLevel(currentLvl);
			}
		}
	}

	/**
	 * Stops and drops the appenders of this logger and of every descendant, and puts each logger
	 * back at DEBUG.
	 */
	protected synchronized void recursiveReset() {
		detachAndStopAllAppenders();
		// Routes as a new logger would: no appender set of its own and none cached from an ancestor.
		apps = null;
		appsRef.set(null);
		currentLvl = LogLevel.DEBUG;

		if (this.childrenList == null) {
			return;
		}

		for (Elogger childLogger : this.childrenList) {
			childLogger.recursiveReset();
		}
	}

	/**
	 * Drops the appender set cached by this logger and those below it, so each looks for the
	 * nearest set again.
	 */
	private synchronized void clearCachedAppenders() {
		appsRef.set(null);
		if (this.childrenList != null) {
			for (Elogger childLogger : this.childrenList) {
				childLogger.clearCachedAppenders();
			}
		}
	}

	@Override
	public void debug(Object message) {
		log(LogLevel.DEBUG, message, null, null);
	}

	@Override
	public void info(Object message) {
		log(LogLevel.INFO, message, null, null);
	}

	@Override
	public void error(Object message) {
		log(LogLevel.ERROR, message, null, null);
	}

	@Override
	public void warn(Object message) {
		log(LogLevel.WARN, message, null, null);
	}

	@Override
	public void fatal(Object message) {
		log(LogLevel.FATAL, message, null, null);
	}

	@Override
	public void debug(Object message, Throwable t) {
		log(LogLevel.DEBUG, message, null, t);
	}

	@Override
	public void info(Object message, Throwable t) {
		log(LogLevel.INFO, message, null, t);
	}

	@Override
	public void error(Object message, Throwable t) {
		log(LogLevel.ERROR, message, null, t);
	}

	@Override
	public void warn(Object message, Throwable t) {
		log(LogLevel.WARN, message, null, t);
	}

	@Override
	public void fatal(Object message, Throwable t) {
		log(LogLevel.FATAL, message, null, t);
	}

	@Override
	public void debug(Object message, Map<String, Object> extension) {
		log(LogLevel.DEBUG, message, extension, null);
	}

	@Override
	public void info(Object message, Map<String, Object> extension) {
		log(LogLevel.INFO, message, extension, null);
	}

	@Override
	public void error(Object message, Map<String, Object> extension) {
		log(LogLevel.ERROR, message, extension, null);
	}

	@Override
	public void warn(Object message, Map<String, Object> extension) {
		log(LogLevel.WARN, message, extension, null);
	}

	@Override
	public void fatal(Object message, Map<String, Object> extension) {
		log(LogLevel.FATAL, message, extension, null);
	}

	@Override
	public void debug(Object message, Throwable t,
			Map<String, Object> extension) {
		log(LogLevel.DEBUG, message, extension, t);
	}

	@Override
	public void info(Object message, Throwable t, Map<String, Object> extension) {
		log(LogLevel.INFO, message, extension, t);
	}

	@Override
	public void error(Object message, Throwable t,
			Map<String, Object> extension) {
		log(LogLevel.ERROR, message, extension, t);
	}

	@Override
	public void warn(Object message, Throwable t, Map<String, Object> extension) {
		log(LogLevel.WARN, message, extension, t);
	}

	@Override
	public void fatal(Object message, Throwable t,
			Map<String, Object> extension) {
		log(LogLevel.FATAL, message, extension, t);
	}

	@Override
	public void debug(String format, Object... arguments) {
		log(LogLevel.DEBUG, format, null, null, arguments);
	}

	@Override
	public void info(String format, Object... arguments) {
		log(LogLevel.INFO, format, null, null, arguments);
	}

	@Override
	public void warn(String format, Object... arguments) {
		log(LogLevel.WARN, format, null, null, arguments);
	}

	@Override
	public void error(String format, Object... arguments) {
		log(LogLevel.ERROR, format, null, null, arguments);
	}

	@Override
	public void fatal(String format, Object... arguments) {
		log(LogLevel.FATAL, format, null, null, arguments);
	}

	@Override
	public boolean isInfoEnabled() {
		return isEnableLevel(LogLevel.INFO);
	}

	@Override
	public boolean isDebugEnabled() {
		return isEnableLevel(LogLevel.DEBUG);
	}

	@Override
	public boolean isErrorEnabled() {
		return isEnableLevel(LogLevel.ERROR);
	}

	@Override
	public boolean isWarnEnabled() {
		return isEnableLevel(LogLevel.WARN);
	}

	@Override
	public boolean isFatalEnabled() {
		return isEnableLevel(LogLevel.FATAL);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Linear search by exact name among direct children only; returns null when there is no match.
	 */
	protected final Elogger getChildByName(final String name) {
		if (this.childrenList == null) {
			return null;
		}

		// Iterate over the list of children to check if the current child
		// already exists.
		for (Elogger childLogger_i : this.childrenList) {
			String childName_i = childLogger_i.getName();
			if (name.equals(childName_i)) {
				return childLogger_i;
			}
		}

		return null;
	}

	/**
	 * Appends without checking for an existing child of that name, so a repeated name gives a
	 * second child. The new child takes the parent's current level, and later setLevel calls on
	 * the parent overwrite it.
	 */
	protected final Elogger createChildByName(final String childName) {
		if (this.childrenList == null) {
			this.childrenList = new ArrayList<Elogger>();
		}

		Elogger childLogger;
		childLogger = new Elogger(childName, this, getLoggerContext());
		this.childrenList.add(childLogger);

		// inherit the parent's level
		childLogger.currentLvl = currentLvl;

		return childLogger;
	}

	private LoggerContext getLoggerContext() {
		return context;
	}

	/**
	 * Example: with globalLevel ALL and this logger at WARN, INFO gives 2 >= 3 and is off, while
	 * ERROR gives 4 >= 3 and passes. Raising globalLevel to ERROR then turns WARN off everywhere.
	 */
	protected final boolean isEnableLevel(final LogLevel level) {
		return level.isGreaterOrEqual(globalLevel)
				&& level.isGreaterOrEqual(currentLvl);
	}

	protected void log(final LogLevel level, Object message,
			final Map<String, Object> extension, final Throwable t,
			final Object... arguments) {

		// Checking first means a disabled level builds no event and makes no trace calls.
		if (isEnableLevel(level)) {
			ILoggingEvent event = buildEvent(level, message, extension, t,
					arguments);
			callAppenders(event);
		}
	}

	private ILoggingEvent buildEvent(final LogLevel level, Object message,
			final Map<String, Object> extension, final Throwable t,
			final Object... arguments) {

		// A null message is logged as an empty string. A throwable is also reported to Trace
		// before the event is built, and the event carries the current app, request and rpc ids.
		message = message == null ? "" : message;
		if (t != null) {
			Trace.logError(message.toString(), t);
		}
		LogEvent event = new LogEvent(level, FQCN, toLogbackLevel(level),
				message.toString(), t, extension, logback, arguments);

		event.setAppid(AgentConfiguration.getAppId());
		event.setRequestid(Trace.getCurrentRequestId());
		event.setRpcid(Trace.getCurrentRpcId());
		return event;
	}

	/**
	 * Logback has no FATAL, so FATAL maps to ERROR; DEBUG reaches the default branch.
	 */
	private Level toLogbackLevel(LogLevel level) {
		switch (level) {
		case ALL:
			return Level.ALL;
		case INFO:
			return Level.INFO;
		case ERROR:
			return Level.ERROR;
		case WARN:
			return Level.WARN;
		case FATAL:
			return Level.ERROR;
		case OFF:
			return Level.OFF;
		default:
			return Level.DEBUG;
		}
	}

	/**
	 * Events go only to the nearest set, not to every ancestor's. Example: a child and its parent
	 * have no appenders, and ROOT has a console appender. The walk goes up to ROOT, caches ROOT's
	 * set, and uses it directly on the next call. If no logger up to the top has a set, the event
	 * is dropped.
	 */
	public void callAppenders(ILoggingEvent event) {
		// appsRef caches the nearest set; a reset, or the first appender added to this logger or
		// an ancestor, clears it.
		if (appsRef.get() != null) {
			appsRef.get().appendLoopOnAppenders(event);
			return;
		}

		if (apps != null) {
			apps.appendLoopOnAppenders(event);
			return;
		}

		// walk up to the nearest ancestor with appenders and cache it
		Elogger l = this;

		while (true) {
			if (l.apps != null) {
				// compareAndSet keeps a set that another thread cached first.
				appsRef.compareAndSet(null, l.apps);
				l.apps.appendLoopOnAppenders(event);
				return;
			}
			l = l.parent;
			if (l == null) {
				return;
			}
		}
	}

	@Override
	public void addAppender(Appender<ILoggingEvent> newAppender) {
		// Only the first appender creates the set and clears the cached references in this
		// subtree, so descendants that were using an ancestor's set switch to this nearer one.
		// Later appenders join the same set object and need no clearing.
		if (apps == null) {
			apps = new AppenderAttachableImpl<ILoggingEvent>();
			clearCachedAppenders();
		}
		apps.addAppender(newAppender);
	}

	@Override
	public Iterator<Appender<ILoggingEvent>> iteratorForAppenders() {
		// These accessors throw NullPointerException if no appender was added since the last reset.
		return apps.iteratorForAppenders();
	}

	@Override
	public Appender<ILoggingEvent> getAppender(String name) {
		return apps.getAppender(name);
	}

	@Override
	public boolean isAttached(Appender<ILoggingEvent> appender) {
		return apps.isAttached(appender);
	}

	/**
	 * Leaves an empty set in place rather than null, so callAppenders still stops here instead of
	 * walking up.
	 */
	@Override
	public void detachAndStopAllAppenders() {
		if (apps == null) {
			return;
		}

		apps.detachAndStopAllAppenders();

	}

	@Override
	public boolean detachAppender(Appender<ILoggingEvent> appender) {
		return apps.detachAppender(appender);
	}

	@Override
	public boolean detachAppender(String name) {
		return apps.detachAppender(name);
	}

}
