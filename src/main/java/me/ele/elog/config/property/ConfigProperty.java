/*
 * Collects a programmatic setup: named logger settings, one ROOT logger kept apart, and key-value
 * patterns that Property2Instance turns into system properties.
 */
package me.ele.elog.config.property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigProperty implements Serializable {

	private static final long serialVersionUID = -1433538416892978437L;

	private List<LoggerProperty> logs;
	private Map<String, String> pattern;
	private boolean hasRoot = false;
	private LoggerProperty root;

	public ConfigProperty() {
		logs = new ArrayList<>();
		pattern = new HashMap<>();
	}

	Map<String, String> getPattern() {
		return pattern;
	}

	public void addPattern(String key, String value) {
		pattern.put(key, value);
	}

	List<LoggerProperty> getLogs() {
		return logs;
	}

	/**
	 * A logger named ROOT fills the root slot and replaces any earlier one; other loggers are
	 * appended unless an equal entry is already listed.
	 */
	public void addLogger(LoggerProperty log) {
		if (!logs.contains(log))
			if ("ROOT".equals(log.getName())) {
				hasRoot = true;
				root = log;
			} else
				logs.add(log);
	}

	boolean hasRoot() {
		return hasRoot;
	}

	LoggerProperty getRoot() {
		return root;
	}

}
