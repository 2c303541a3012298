/*
 * Holds one shared logger context in which Elogger nodes form a tree under ROOT, and a concurrent
 * cache maps names to those nodes. getLog builds any missing ancestors on demand. Configuration
 * goes through ConfigUtil. reconfigure marks LogFactory.STATE as ON_GOING, resets logback state
 * and the Elogger tree, then reloads from the configured URL.
 */
package me.ele.elog.impl;

import ch.qos.logback.classic.LoggerContext;

import java.util.concurrent.ConcurrentHashMap;

import me.ele.elog.Log;
import me.ele.elog.LogFactory;
import me.ele.elog.LogLevel;
import me.ele.elog.config.property.ConfigProperty;
import me.ele.elog.helper.ElogUtil;

public class LogContext extends LoggerContext implements ILogContainer {

	/**
	 * Created eagerly at class load; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static LogContext instance = new LogContext();

	private Elogger root;

	private ConcurrentHashMap<String, Elogger> logCache;

	private Log nopLogger;

	private LogContext() {
		root = new Elogger("ROOT", null, this);
		root.setLevel(LogLevel.DEBUG);
		nopLogger = new NopLogger();
		logCache = new ConcurrentHashMap<String, Elogger>();
		// ROOT is cached so that getLog("ROOT") returns the root node directly.
		logCache.put(root.getName(), root);
		this.setPackagingDataEnabled(false);
	}

	public static LogContext getInstance() {
		return instance;
	}

	@Override
	public Log getLog(String name) {
		if (name == null) {
			throw new NullPointerException("Name should not be null!");
		}

		Elogger log = logCache.get(name);
		if (log != null) {
			return log;
		}
		
		int i = 0;
		log = root;
		Elogger childLogger = null;

		// walk down the hierarchy, creating missing loggers for each
		// name prefix until the full name is reached
		for (;;) {
			// Each pass takes the prefix up to the next separator found from i. A name with two
			// separators therefore yields two prefixes and then the full name, and each of these
			// is created and cached if missing.
			int h = ElogUtil.getSeparatorIndexOf(name, i);
			String childName;
			if (h == -1) {
				childName = name;
			} else {
				childName = name.substring(0, h);
			}
			// continue searching after the separator
			i = h + 1;
			// Locking the parent makes the lookup and creation of a child atomic, so two threads
			// cannot create different children for the same prefix.
			synchronized (log) {
				childLogger = log.getChildByName(childName);
				if (childLogger == null) {
					childLogger = log.createChildByName(childName);
					logCache.put(childName, childLogger);
				}
			}
			log = childLogger;
			if (h == -1) {
				return childLogger;
			}
		}
	}

	@Override
	public void configure(ConfigProperty property) {
		ConfigUtil.configByProperty(property, this);
	}

	@Override
	public void configure() {
		ConfigUtil.configByUrl(this);
	}

	@Override
	public void reset() {
		super.reset();
		// Runs after the logback reset so that the Elogger tree is reset as well, starting from
		// root.
		root.recursiveReset();
	}

	public Log getNopLog() {
		return nopLogger;
	}

	@Override
	public void reconfigure() {
		LogFactory.STATE = LogFactory.ON_GOING;
		reset();
		ConfigUtil.configByUrl(this);
	}

	public void setGlobalLevel(LogLevel level) {
		// globalLevel is static on Elogger, so this setting is shared by every Elogger.
		Elogger.globalLevel = level;
	}

	public LogLevel getGlobalLevel() {
		return Elogger.globalLevel;
	}
}
