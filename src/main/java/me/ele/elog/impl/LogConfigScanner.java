/*
 * Polls the file named by ConfigUtil.getFileName() on a background thread named
 * Elog-Config-Monitor. On the first change to that file's modification time, it calls
 * reconfigure() on the registered container and ends polling. The thread reads both context and
 * period, so registerContext and setPeriod must be called before start. start returns without a
 * thread when the path is not a regular file.
 */
package me.ele.elog.impl;

import ch.qos.logback.core.spi.LifeCycle;

import java.io.File;

/*
 * Watches the configuration file and triggers a single reconfiguration
 * of the registered context once its modification time changes.
 */
public class LogConfigScanner implements LifeCycle {

	private int period;

	private volatile boolean start;
	private ILogContainer context;
	private long lastModified;

	public LogConfigScanner() {
	}

	public LogConfigScanner setPeriod(String period) {
		this.period = interpret(period);
		return this;
	}

	/**
	 * Converts a period such as "5 minutes" to milliseconds: the first token is a count, and a
	 * second token of minutes or hours scales it, with any other or missing unit read as seconds.
	 * For example, "2 hours" gives 2 * 3600 * 1000 = 7200000, and null or blank gives 30000. A
	 * non-numeric first token makes Integer.valueOf throw NumberFormatException.
	 */
	int interpret(String period) {
		int val = 30 * 1000;
		if (period == null || period.trim().isEmpty()) {
			return val;
		}
		String[] attrs = period.split(" ");
		if (attrs.length >= 1) {
			val = Integer.valueOf(attrs[0]);
			if (attrs.length >= 2) {
				String unit = attrs[1];
				if (unit.equalsIgnoreCase("minutes")) {
					val *= 60 * 1000;
				} else if (unit.equalsIgnoreCase("hours")) {
					val *= 3600 * 1000;
				} else {
					val *= 1000;
				}
			} else {
				val *= 1000;
			}
		}
		return val;
	}

	@Override
	public void start() {
		final String filePath = ConfigUtil.getFileName();
		final File file = new File(filePath);

		if (file == null || !file.isFile()) {
			return;
		}

		lastModified = file.lastModified();
		start = true;

		new Thread(new Runnable() {
			public void run() {
				// stop() is seen only at this check, so the thread still finishes its current
				// sleep and one file comparison.
				while (start) {
					try {
						Thread.sleep(period);
					} catch (InterruptedException e) {
					}
					if (file.lastModified() != lastModified) {
						lastModified = file.lastModified();
						context.reconfigure();
						// Clearing start here ends the loop, so at most one reconfigure happens
						// per started scanner.
						start = false;
					}
				}
			}
		}, "Elog-Config-Monitor").start();
	}

	@Override
	public void stop() {
		start = false;
	}

	@Override
	public boolean isStarted() {
		return start;
	}

	public LogConfigScanner registerContext(ILogContainer instance) {
		this.context = instance;
		return this;
	}
}
