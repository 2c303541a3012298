package me.ele.elog;

import java.util.concurrent.locks.ReentrantLock;

import me.ele.elog.config.property.ConfigProperty;
import me.ele.elog.impl.LogContext;

/**
 * Use LogFactory to get a Log. <br/>
 * It provides default configuration to get it work as you may use slf4j. <br/>
 * You could configure it by yourself.
 * 
 * @see me.ele.elog.Log
 * @see me.ele.elog.LogFactory#getLog(String)
 * @see me.ele.elog.config
 * 
 */
public class LogFactory {
	/**
	 * Indicator
	 */
	public static final int ON_START = 0;
	/**
	 * STATE moves ON_START to ON_GOING to ON_SUCCESS or ON_FAIL; getLog returns a no-op Log unless
	 * it reads ON_SUCCESS.
	 */
	public static final int ON_GOING = 1;
	public static final int ON_SUCCESS = 2;
	public static final int ON_FAIL = -1;
	public static volatile int STATE = ON_START;

	private static ReentrantLock locker = new ReentrantLock();

	/**
	 * To config the elog with the given property.
	 * 
	 * @param property
	 */
	public static void config(ConfigProperty property) {
		try {
			locker.lock();
			// Set under the lock, so a first getLog that holds it can't leave ON_SUCCESS for the
			// check below, and getLog callers that see ON_GOING wait on the lock until this is done.
			STATE = ON_GOING;
			if (STATE == ON_GOING) {
				// configure logcontext
				LogContext.getInstance().reset();
				// The context is reset first so loggers and appenders from an earlier
				// configuration do not linger; configure is expected to set STATE to its final
				// value.
				LogContext.getInstance().configure(property);
			}
		} finally {
			locker.unlock();
		}
	}

	/**
	 * To get a <code>Log</code>
	 * 
	 * @param clazz
	 *            the class whose name is used.
	 * @return Log Instance.
	 * @see #getLog(String)
	 */
	public static Log getLog(Class<?> clazz) {
		return getLog(clazz.getName());
	}

	/**
	 * To get a <code>Log</code> <strong>NOTE:</strong> Initialize when using
	 * this method first time. <br/>
	 * Start init config, set to ON_GOING flag. <br/>
	 * Failed, flag =ON_FAIL; <br/>
	 * Success, flag =ON_SUCCESS; <br/>
	 * 
	 * @param name
	 *            of the log in current case is the full name of a class.
	 * @return Log Instance.
	 */
	public static Log getLog(String name) {
		// Only the first caller reading ON_START configures; others that saw ON_START or ON_GOING
		// wait on the lock until it finishes.
		if (STATE == ON_START || STATE == ON_GOING) {
			try {
				locker.lock();
				if (STATE == ON_START) {
					STATE = ON_GOING;
					LogContext.getInstance().configure();
				}
			} finally {
				locker.unlock();
			}
		}

		// Any state other than ON_SUCCESS, including ON_FAIL, yields the no-op log, so callers
		// never get null.
		if (STATE == ON_SUCCESS)
			return LogContext.getInstance().getLog(name);
		else
			return LogContext.getInstance().getNopLog();
	}

}
