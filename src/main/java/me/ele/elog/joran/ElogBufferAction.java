/*
 * Handles a configuration element that sets the buffer size of the RingBufferAppender on top of
 * the interpretation stack, reading its size attribute after variable substitution.
 */
package me.ele.elog.joran;

import ch.qos.logback.core.joran.action.Action;
import ch.qos.logback.core.joran.spi.ActionException;
import ch.qos.logback.core.joran.spi.InterpretationContext;

import me.ele.elog.appender.RingBufferAppender;

import org.xml.sax.Attributes;

public class ElogBufferAction extends Action {

	private static final String SIZE_ATTRIBUTE = "size";

	boolean inError = false;

	@Override
	public void begin(InterpretationContext ic, String name, Attributes attributes) throws ActionException {
		Object o = ic.peekObject();
		// Any other object on top is reported as an error and flagged through inError, and the
		// size is then not applied.
		if (!(o instanceof RingBufferAppender<?>)) {
			String errMsg = "Could not find an AppenderAttachable at the top of execution stack. Near ["
							+ name + "] line " + getLineNumber(ic);
			inError = true;
			addError(errMsg);
			return;
		}

		String sizeStr = ic.subst(attributes.getValue(SIZE_ATTRIBUTE));
		// A non-numeric size makes parseInt throw NumberFormatException.
		int size = Integer.parseInt(sizeStr);
		((RingBufferAppender<?>) o).setBufferSize(size);
	}

	@Override
	public void end(InterpretationContext ic, String name) throws ActionException {
	}

}
