package me.ele.elog.joran;

import ch.qos.logback.core.joran.action.Action;
import ch.qos.logback.core.joran.action.ActionConst;
import ch.qos.logback.core.joran.spi.ActionException;
import ch.qos.logback.core.joran.spi.InterpretationContext;
import ch.qos.logback.core.util.OptionHelper;

import me.ele.elog.Log;
import me.ele.elog.LogLevel;
import me.ele.elog.impl.Elogger;
import me.ele.elog.impl.ILogContainer;

import org.xml.sax.Attributes;

/**
 * Sets up the Elogger of a root or logger element, and keeps it on the stack while the element is
 * open so that the appender-refs inside attach to it.
 */
public class ElogLoggerAction extends Action {

	static final String ROOT_ELEMENT = "root";

	@Override
	public void begin(InterpretationContext ic, String name, Attributes attributes) throws ActionException {
		// A root element always maps to Elogger.ROOT_NAME, whatever its name attribute says.
		String loggerName = ROOT_ELEMENT.equals(name) ? Elogger.ROOT_NAME
				: ic.subst(attributes.getValue(NAME_ATTRIBUTE));
		// The context must be an ILogContainer, or this cast throws.
		Log log = ((ILogContainer) ic.getContext()).getLog(loggerName);

		String levelStr = ic.subst(attributes.getValue(ActionConst.LEVEL_ATTRIBUTE));
		// A missing or empty level keeps the logger's current level. An unknown name gives
		// LogLevel.ALL.
		if (!OptionHelper.isEmpty(levelStr)) {
			log.setLevel(LogLevel.getByString(levelStr));
		}
		// end pops this again, so begin and end must stay paired.
		ic.pushObject(log);
	}

	@Override
	public void end(InterpretationContext ic, String name) throws ActionException {
		ic.popObject();
	}
}
