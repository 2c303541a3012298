/*
 * Encoder that builds and starts a classic PatternLayout with five conversion words mapped to elog
 * converters, then hands the layout to the base encoder.
 */
package me.ele.elog.logback.adapter;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.pattern.PatternLayoutEncoderBase;

import java.util.Map;

/**
 * logback's classic pattern encoder, with the elog converters for %le, %meta, %ext, %msg and %ex.
 */
public class PatternLayoutEncoder extends PatternLayoutEncoderBase<ILoggingEvent> {

	@Override
	public void start() {
		PatternLayout patternLayout = new PatternLayout();
		// Entries in the instance map override logback's defaults for the same word, so %msg and
		// %ex use the elog converters; they must be in place before start parses the pattern.
		Map<String, String> converters = patternLayout.getInstanceConverterMap();
		converters.put("le", LevelConverter.class.getName());
		converters.put("meta", MetaConverter.class.getName());
		converters.put("ext", ExtensionMetaConverter.class.getName());
		converters.put("msg", MessageConverter.class.getName());
		converters.put("ex", ThrowableProxyConverter.class.getName());
		patternLayout.setContext(context);
		patternLayout.setPattern(getPattern());
		patternLayout.setOutputPatternAsHeader(outputPatternAsHeader);
		patternLayout.start();
		this.layout = patternLayout;
		super.start();
	}
}
