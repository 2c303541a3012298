/*
 * Handles the scan and scanPeriod attributes of a configuration element. Unless scan is empty or
 * false, it starts a LogConfigScanner bound to the interpretation context.
 */
package me.ele.elog.joran;

import ch.qos.logback.core.joran.action.Action;
import ch.qos.logback.core.joran.spi.ActionException;
import ch.qos.logback.core.joran.spi.InterpretationContext;
import ch.qos.logback.core.util.OptionHelper;

import me.ele.elog.impl.ILogContainer;
import me.ele.elog.impl.LogConfigScanner;

import org.xml.sax.Attributes;

public class ElogScanAction extends Action {

	static final String SCAN_ATTR = "scan";
	static final String SCAN_PERIOD_ATTR = "scanPeriod";

	public void begin(InterpretationContext ic, String name,
			Attributes attributes) throws ActionException {

		String scanAttrib = ic.subst(attributes.getValue(SCAN_ATTR));
		if (OptionHelper.isEmpty(scanAttrib)
				|| "false".equalsIgnoreCase(scanAttrib)) {
			return;
		
		}
		// The context must implement ILogContainer, or this cast throws ClassCastException.
		ILogContainer context = (ILogContainer) ic.getContext();

		String scanPeriodAttrib = ic
				.subst(attributes.getValue(SCAN_PERIOD_ATTR));

		// The context is registered before start because the polling thread calls reconfigure on
		// it. Each time this element is processed, a new scanner thread starts, and a null
		// scanPeriod gives 30 seconds.
		new LogConfigScanner().registerContext(context).setPeriod(scanPeriodAttrib).start();

	}

	public void end(InterpretationContext ic, String name) throws ActionException {
	}

}
