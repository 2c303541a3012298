/*
 * Handles a configuration element whose line.separator attribute sets the static separator used by
 * both ThrowableProxyConverter and MessageConverter. The value is global, so it applies to every
 * pattern that uses these converters.
 */
package me.ele.elog.joran;

import ch.qos.logback.core.joran.action.Action;
import ch.qos.logback.core.joran.spi.ActionException;
import ch.qos.logback.core.joran.spi.InterpretationContext;

import me.ele.elog.logback.adapter.MessageConverter;
import me.ele.elog.logback.adapter.ThrowableProxyConverter;

import org.xml.sax.Attributes;

public class ElogPatternAction<E> extends Action {
	

	private static final String LINE_SEPARATOR_ATTRIBUTE = "line.separator";

	@Override
	public void begin(InterpretationContext ic, String name, Attributes attributes) throws ActionException {
		String str = ic.subst(attributes.getValue(LINE_SEPARATOR_ATTRIBUTE));
		// When str is null, both separators keep their current values.
		if (str != null) {
			// The two-character text \n becomes a real newline character, and any other value is
			// used as written.
			str = "\\n".equalsIgnoreCase(str) ? "\n" : str;
			ThrowableProxyConverter.LINE_SEPARATOR = str;
			MessageConverter.LINE_SEPARATOR = str;
		}
	}

	@Override
	public void end(InterpretationContext ic, String name) throws ActionException {
	}

}
