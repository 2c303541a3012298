/*
 * Chooses how the log context is configured and falls back to a console setup. configByUrl looks
 * for an XML file and configByProperty applies a ConfigProperty. Both end in defaultConfig, which
 * acts only when LogFactory.STATE is not ON_SUCCESS, so a failed or missing configuration still
 * leaves ROOT writing to the console.
 */
package me.ele.elog.impl;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.status.InfoStatus;
import ch.qos.logback.core.status.StatusManager;

import java.io.File;
import java.net.URI;
import java.net.URL;

import me.ele.elog.LogFactory;
import me.ele.elog.config.property.ConfigProperty;
import me.ele.elog.config.property.Property2Instance;
import me.ele.elog.helper.ElogUtil;
import me.ele.elog.joran.ElogConfigurator;
import me.ele.elog.logback.adapter.PatternLayoutEncoder;
import me.ele.utils.file.FileUtil;
import me.ele.utils.helper.StringUtil;

public class ConfigUtil {

	static final String ELOG_CONFIG = "elog.config";
	static final String ELOG_XML = "elog.xml";
	/**
	 * Path of the configuration file last chosen by configByUrl; it stays null when none was
	 * found.
	 */
	public static String fileName;

	public static String getFileName() {
		return fileName == null ? "" : fileName;
	}

	static void configByUrl(LogContext instance) {
		ElogConfigurator configurator = new ElogConfigurator();
		configurator.setContext(instance);

		ClassLoader myClassLoader = FileUtil.getDefaultClassLoader();
		fileName = System.getProperty(ELOG_CONFIG);
		URL resource = null;

		// Without the elog.config system property, the classpath is searched for elog.xml and then
		// for a resource literally named elog.config.
		if (fileName == null) {
			resource = myClassLoader.getResource(ELOG_XML);
			if (resource == null) {
				resource = myClassLoader.getResource(ELOG_CONFIG);
			}
			if (resource != null) {
				// A URL's path is encoded (%20 for a space), so the scanner gets the file's own path;
				// one inside a jar is read through its URL and can't be scanned.
				fileName = "file".equals(resource.getProtocol())
						? new File(URI.create(resource.toString())).getPath() : resource.getFile();
			}
		}

		// When nothing was found, fileName is still null and defaultConfig runs. A JoranException
		// is printed and marks ON_FAIL, then also falls through to defaultConfig, which sets
		// ON_SUCCESS.
		if (StringUtil.isNotEmpty(fileName)) {
			try {
				if (resource != null)
					configurator.doConfigure(resource);
				else
					configurator.doConfigure(fileName);
				LogFactory.STATE = LogFactory.ON_SUCCESS;
				return;
			} catch (JoranException e) {
				ElogUtil.err(e.getMessage());
				LogFactory.STATE = LogFactory.ON_FAIL;
			}
		}

		defaultConfig(instance);
	}

	static void configByProperty(ConfigProperty property, LogContext instance) {
		// 避免非法property导致初始化失败。
		Property2Instance.mapping(property, instance);
		defaultConfig(instance);
	}

	/**
	 * Builds a console appender with a pattern encoder, starts both and attaches the appender to
	 * ROOT. Loggers with no appenders of their own reach it when callAppenders walks up to ROOT.
	 */
	static void defaultConfig(LogContext instance) {
		if (LogFactory.STATE == LogFactory.ON_SUCCESS)
			return;
		// 添加默认的appender
		StatusManager sm = instance.getStatusManager();
		if (sm != null)
			sm.add(new InfoStatus("Setting up default configuration.", instance));

		ConsoleAppender<ILoggingEvent> ca = new ConsoleAppender<ILoggingEvent>();
		ca.setContext(instance);
		ca.setName("console");
		PatternLayoutEncoder pl = new PatternLayoutEncoder();
		pl.setContext(instance);
		pl.setPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %le %file[%thread]: %meta %ext## %msg %ex\n");
		pl.start();
		ca.setEncoder(pl);
		ca.start();

		Elogger rootLogger = (Elogger) instance.getLog(Elogger.ROOT_NAME);
		rootLogger.addAppender(ca);

		LogFactory.STATE = LogFactory.ON_SUCCESS;
	}
}
