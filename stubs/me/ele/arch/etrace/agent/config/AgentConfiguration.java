package me.ele.arch.etrace.agent.config;

/**
 * Plain stand-in for the tracing agent's configuration, which can't be had here: the application
 * id is read from the system property app.id (null when unset).
 */
public class AgentConfiguration {

	public static String getAppId() {
		return System.getProperty("app.id");
	}
}
