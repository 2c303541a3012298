/*
 * Registers the Joran rules that read an elog configuration file, so that each element path is
 * handled by one action. Root and logger elements go to ElogLoggerAction, and the Elogger it
 * pushes is what the nested appender-ref actions attach to.
 */
package me.ele.elog.joran;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.joran.JoranConfiguratorBase;
import ch.qos.logback.core.joran.action.AppenderRefAction;
import ch.qos.logback.core.joran.spi.ElementSelector;
import ch.qos.logback.core.joran.spi.RuleStore;

/**
 * Reads an elog configuration file: logback's generic rules, with configuration, root, logger,
 * pattern and an appender's buffer acting on the elog context.
 */
public class ElogConfigurator extends JoranConfiguratorBase<ILoggingEvent> {

	@Override
	protected void addInstanceRules(RuleStore rs) {
		// Adds logback's generic rules, among them the one that builds appender elements, which
		// the appender-ref and buffer rules below depend on.
		super.addInstanceRules(rs);
		rs.addRule(new ElementSelector("configuration"), new ElogScanAction());
		rs.addRule(new ElementSelector("configuration/pattern"), new ElogPatternAction<ILoggingEvent>());
		rs.addRule(new ElementSelector("configuration/root"), new ElogLoggerAction());
		rs.addRule(new ElementSelector("configuration/root/appender-ref"),
				new AppenderRefAction<ILoggingEvent>());
		rs.addRule(new ElementSelector("configuration/logger"), new ElogLoggerAction());
		rs.addRule(new ElementSelector("configuration/logger/appender-ref"),
				new AppenderRefAction<ILoggingEvent>());
		rs.addRule(new ElementSelector("configuration/appender/buffer"), new ElogBufferAction());
	}
}
