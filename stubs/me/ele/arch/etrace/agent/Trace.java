package me.ele.arch.etrace.agent;

/**
 * Plain stand-in for the tracing agent, which can't be had here. No trace is ever started, so
 * there is no request or rpc id, and errors are reported nowhere.
 */
public class Trace {

	public static void logError(String message, Throwable t) {
	}

	public static String getCurrentRequestId() {
		return null;
	}

	public static String getCurrentRpcId() {
		return null;
	}
}
