/*
 * Applies a ConfigProperty to the log context. The root logger is set up first, then each named
 * logger, each getting its level and its started appenders; pattern entries then become system
 * properties. The outcome is written to LogFactory.STATE: ON_FAIL when no root was given,
 * otherwise ON_SUCCESS. Callers read that state to decide on a fallback.
 */
package me.ele.elog.config.property;

import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.OutputStreamAppender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.RollingPolicy;
import ch.qos.logback.core.spi.ContextAware;
import ch.qos.logback.core.status.ErrorStatus;
import ch.qos.logback.core.status.InfoStatus;
import ch.qos.logback.core.status.StatusManager;

import java.util.List;
import java.util.Map;

import me.ele.elog.LogFactory;
import me.ele.elog.LogLevel;
import me.ele.elog.impl.Elogger;
import me.ele.elog.impl.LogContext;

public class Property2Instance {
	public static void mapping(ConfigProperty property, LogContext instance) {
		StatusManager sm = instance.getStatusManager();
		if (sm != null)
			sm.add(new InfoStatus("Using ConfigProperty to setup log instance.",
					instance));

		if (!property.hasRoot()) {
			sm.add(new ErrorStatus("ConfigProperty has no root.", instance));
			LogFactory.STATE = LogFactory.ON_FAIL;
			return;
		}
		// 设置ROOT Logger
		Elogger rootLogger = (Elogger) instance.getLog(Elogger.ROOT_NAME);
		LoggerProperty root = property.getRoot();
		genLogger(rootLogger, root, instance);

		List<LoggerProperty> logProps = property.getLogs();
		int size = logProps.size();
		for (int i = 0; i < size; i++) {
			LoggerProperty logProp = logProps.get(i);
			String name = logProp.getName();
			// Entries without a name are skipped rather than configured.
			if (name != null) {
				Elogger logger = (Elogger) instance.getLog(name);
				genLogger(logger, logProp, instance);
			}
		}

		for (Map.Entry<String, String> entry : property.getPattern().entrySet()) {
			System.setProperty(entry.getKey(), entry.getValue());
		}

		LogFactory.STATE = LogFactory.ON_SUCCESS;
	}

	/**
	 * Unknown level strings become ALL. Each appender is attached before it is started. An
	 * output-stream appender's encoder, and a rolling file appender's policy with this appender as
	 * its parent, get the context and are started first, so they are ready when the appender
	 * itself starts.
	 */
	static void genLogger(Elogger logger, LoggerProperty p,
			LogContext context) {
		logger.setLevel(LogLevel.getByString(p.getLevel()));
		for (Appender app : p.getAppenders()) {
			app.setContext(context);
			logger.addAppender(app);

			if (app instanceof OutputStreamAppender) {
				((OutputStreamAppender) app).getEncoder().setContext(context);
				((OutputStreamAppender) app).getEncoder().start();
				if (app instanceof RollingFileAppender) {
					RollingPolicy policy = ((RollingFileAppender<?>) app)
							.getRollingPolicy();
					((ContextAware) policy).setContext(context);
					policy.setParent((FileAppender<?>) app);
					policy.start();
				}
			}
			app.start();
		}
	}

}
