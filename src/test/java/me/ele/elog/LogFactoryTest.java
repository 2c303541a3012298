/*
 * Tests LogFactory under the console default: the one-line format with meta, extension and stack
 * trace, every call form of each level, level inheritance along separators, the global level as a
 * floor, appender lookup through ancestors, level names, and the silent log handed out while
 * configuration is ongoing. The console helper is shared with the other test classes.
 */
package me.ele.elog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

import me.ele.elog.impl.Elogger;
import me.ele.elog.impl.LogContext;

import org.junit.Test;

/**
 * Runs under the default configuration: no elog.xml on the test classpath and no elog.config.
 */
public class LogFactoryTest {

	private static final Map<String, Object> EXT = Collections.singletonMap("k", "v");

	/** What the console shows while the action runs. */
	public static String console(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on, and finally puts the old stream back even when the action throws, so
		// later output reaches the real console again.
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	public void defaultConfigurationPrintsOneElogLinePerEvent() {
		// Set before the event is made, so its appid shows as app while the request and rpc ids
		// stay place holders; cleared right after so the other cases see none.
		System.setProperty("app.id", "app");
		Log log = LogFactory.getLog(LogFactoryTest.class);
		String out = console(() -> log.fatal("first\nsecond", new IllegalStateException("boom"), EXT));
		System.clearProperty("app.id");

		// The newline in the message and the stack trace's line breaks become blanks, so the event
		// is one line.
		assertTrue(out, Pattern.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} FATAL LogFactoryTest\\.java\\[main\\]: "
				+ "app - - k => v ## first second java\\.lang\\.IllegalStateException: boom \tat me\\.ele\\.elog\\.LogFactoryTest[^\n]*\n", out));
	}

	@Test
	public void everyCallOfEveryLevelReachesTheConsole() {
		Log log = LogFactory.getLog("calls");
		Throwable t = new RuntimeException("boom");
		// An empty stack trace leaves only the exception's class and message in the output.
		t.setStackTrace(new StackTraceElement[0]);
		String out = console(() -> {
			log.debug("plain"); log.debug("thrown", t); log.debug("ext", EXT); log.debug("both", t, EXT); log.debug("a {} {}", 1, 2);
			log.info("plain"); log.info("thrown", t); log.info("ext", EXT); log.info("both", t, EXT); log.info("a {} {}", 1, 2);
			log.warn("plain"); log.warn("thrown", t); log.warn("ext", EXT); log.warn("both", t, EXT); log.warn("a {} {}", 1, 2);
			log.error("plain"); log.error("thrown", t); log.error("ext", EXT); log.error("both", t, EXT); log.error("a {} {}", 1, 2);
			log.fatal("plain"); log.fatal("thrown", t); log.fatal("ext", EXT); log.fatal("both", t, EXT); log.fatal("a {} {}", 1, 2);
			log.info(null);
		});

		for (String level : new String[] { "DEBUG", "INFO", "WARN", "ERROR", "FATAL" }) {
			String head = " " + level + " LogFactoryTest.java[main]: - - - ";
			assertTrue(out, out.contains(head + "## plain \n"));
			assertTrue(out, out.contains(head + "## thrown java.lang.RuntimeException: boom \n"));
			assertTrue(out, out.contains(head + "k => v ## ext \n"));
			assertTrue(out, out.contains(head + "k => v ## both java.lang.RuntimeException: boom \n"));
			assertTrue(out, out.contains(head + "## a 1 2 \n"));
		}
		// A null message prints nothing between the marker and the trailing blank.
		assertTrue(out, out.contains(" INFO LogFactoryTest.java[main]: - - - ##  \n"));
		// Five call forms for each of five levels make 25 lines, plus the null message makes 26.
		assertEquals(26, out.split("\n").length);

		Log checks = LogFactory.getLog("checks");
		assertTrue(checks.isDebugEnabled() && checks.isInfoEnabled() && checks.isWarnEnabled()
				&& checks.isErrorEnabled() && checks.isFatalEnabled());
		checks.setLevel(LogLevel.FATAL);
		assertFalse(checks.isDebugEnabled() || checks.isInfoEnabled() || checks.isWarnEnabled()
				|| checks.isErrorEnabled());
		assertTrue(checks.isFatalEnabled());
	}

	@Test
	public void childrenFollowTheirParentsLevelAndTheGlobalLevelIsAFloor() {
		Log parent = LogFactory.getLog("levels");
		Log child = LogFactory.getLog("levels.child$inner");
		Log other = LogFactory.getLog("elsewhere");

		// Only the parent gets a level; the child, below it by a '.' and a '$', inherits WARN, so
		// its info is dropped.
		parent.setLevel(LogLevel.WARN);
		assertEquals("levels.child$inner", child.getName());
		String out = console(() -> {
			child.info("held back");
			child.warn("passes");
		});
		assertFalse(out, out.contains("held back"));
		assertTrue(out, out.contains(" WARN LogFactoryTest.java[main]: - - - ## passes \n"));

		try {
			// A global ERROR holds back WARN even for a logger with no level of its own; finally
			// restores ALL so the other cases are not filtered.
			LogContext.getInstance().setGlobalLevel(LogLevel.ERROR);
			assertEquals("", console(() -> {
				other.warn("held back");
				child.warn("held back");
			}));
			assertTrue(other.isErrorEnabled());
		} finally {
			LogContext.getInstance().setGlobalLevel(LogLevel.ALL);
		}
	}

	@Test
	public void appendersAddedToAnAncestorLaterWinOverTheOnesALoggerUsedBefore() {
		Log child = LogFactory.getLog("cached.child");
		assertTrue(console(() -> child.info("to the console")).endsWith("## to the console \n"));
		ListAppender<ILoggingEvent> list = new ListAppender<>();
		// Started, because a ListAppender that is not started drops the events it is given.
		list.start();
		((Elogger) LogFactory.getLog("cached")).addAppender(list);
		// The child printed to the console before; now its event goes only to the list on cached.
		assertEquals("", console(() -> child.info("to the list")));
		assertEquals("to the list", list.list.get(0).getMessage());
	}

	@Test
	public void levelNamesAndOrder() {
		assertEquals(LogLevel.WARN, LogLevel.getByString("warn"));
		assertEquals(LogLevel.ALL, LogLevel.getByString("verbose"));
		assertTrue(LogLevel.FATAL.isGreaterOrEqual(LogLevel.ERROR));
		assertFalse(LogLevel.DEBUG.isGreaterOrEqual(LogLevel.INFO));
		assertTrue(LogLevel.OFF.isGreaterOrEqual(LogLevel.FATAL));
	}

	@Test
	public void aNoOpLogIsHandedOutWhileConfigurationIsNotDone() {
		// STATE is static and shared, so it is saved and restored; ON_GOING makes getLog hand out
		// a nameless log that prints nothing.
		int state = LogFactory.STATE;
		try {
			LogFactory.STATE = LogFactory.ON_GOING;
			Log log = LogFactory.getLog("waiting");
			assertNull(log.getName());
			assertFalse(log.isFatalEnabled());
			assertEquals("", console(() -> log.fatal("dropped")));
		} finally {
			LogFactory.STATE = state;
		}
	}
}
