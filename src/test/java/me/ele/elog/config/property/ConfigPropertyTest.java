/*
 * Tests LogFactory.config with a ConfigProperty built in code: it replaces the console default and
 * an earlier configuration, stops that configuration's appenders, sets named patterns as system
 * properties, leaves an error status when there is no root, and is applied after a configuration
 * already in progress.
 */
package me.ele.elog.config.property;

import static me.ele.elog.LogFactoryTest.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.read.ListAppender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.status.Status;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import me.ele.elog.Log;
import me.ele.elog.LogFactory;
import me.ele.elog.impl.LogContext;
import me.ele.elog.logback.adapter.PatternLayoutEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigPropertyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ConsoleAppender<ILoggingEvent> consoleAppender(String pattern) {
		ConsoleAppender<ILoggingEvent> console = new ConsoleAppender<>();
		console.setEncoder(encoder(pattern));
		return console;
	}

	private static PatternLayoutEncoder encoder(String pattern) {
		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setPattern(pattern);
		return encoder;
	}

	@Test
	public void configInCodeReplacesTheDefaultAndAnEarlierConfiguration() throws IOException {
		Log svc = LogFactory.getLog("svc.a");
		Log other = LogFactory.getLog("other");
		assertTrue(console(() -> svc.info("default")).endsWith("## default \n"));

		ConsoleAppender<ILoggingEvent> console = consoleAppender("%le %logger: %msg%n");
		RollingFileAppender<ILoggingEvent> file = new RollingFileAppender<>();
		File log = new File(tmp.getRoot(), "svc.log");
		file.setFile(log.getPath());
		TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<>();
		// A TimeBasedRollingPolicy needs a %d token in its file name pattern.
		policy.setFileNamePattern(tmp.getRoot() + "/svc.%d.log");
		file.setRollingPolicy(policy);
		file.setEncoder(encoder("%le %logger: %msg%n"));
		LoggerProperty root = new LoggerProperty("ROOT", "INFO");
		root.addAppender(console);
		LoggerProperty named = new LoggerProperty("svc", "WARN");
		named.addAppender(file);
		ConfigProperty first = new ConfigProperty();
		first.addLogger(root);
		first.addLogger(named);
		first.addPattern("elog.test.pattern", "%msg");

		// Root is INFO with the console and svc is WARN with the file: other's debug and svc.a's
		// info are held back, and the svc loggers, svc.a.b included though it has no entry, write
		// only to the file.
		String out = console(() -> {
			LogFactory.config(first);
			other.debug("held back");
			other.info("to the console");
			svc.info("held back");
			svc.warn("to the file");
			LogFactory.getLog("svc.a.b").error("child to the file");
		});
		assertEquals(LogFactory.ON_SUCCESS, LogFactory.STATE);
		assertEquals("INFO other: to the console\n", out);
		assertEquals("WARN svc.a: to the file\nERROR svc.a.b: child to the file\n",
				new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
		// addPattern put the pattern into the system properties under its name.
		assertEquals("%msg", System.getProperty("elog.test.pattern"));

		// The second configuration has no entry for svc, so svc.a follows the DEBUG root and its
		// debug prints.
		LoggerProperty secondRoot = new LoggerProperty("ROOT", "DEBUG");
		secondRoot.addAppender(consoleAppender("second %logger: %msg%n"));
		ConfigProperty second = new ConfigProperty();
		second.addLogger(secondRoot);
		out = console(() -> {
			LogFactory.config(second);
			svc.debug("to the second");
		});
		assertEquals("second svc.a: to the second\n", out);
		assertFalse(console.isStarted());
		assertFalse(file.isStarted());
	}

	@Test
	public void withoutRootAnErrorIsLeftAndTheConsoleDefaultPrints() {
		ConfigProperty property = new ConfigProperty();
		property.addLogger(new LoggerProperty("svc", "WARN"));
		// Without a root, the console default keeps printing in its usual format, and the status
		// list gets an ERROR naming the missing root.
		String out = console(() -> {
			LogFactory.config(property);
			LogFactory.getLog("no.root").info("still printed");
		});
		assertTrue(out, out.endsWith(" INFO ConfigPropertyTest.java[main]: - - - ## still printed \n"));

		boolean rootError = false;
		for (Status status : LogContext.getInstance().getStatusManager().getCopyOfStatusList()) {
			rootError |= status.getLevel() == Status.ERROR && status.getMessage().equals("ConfigProperty has no root.");
		}
		assertTrue(rootError);
	}

	@Test
	public void aConfigCalledWhileTheFirstGetLogConfiguresIsAppliedAfterIt() throws InterruptedException {
		CountDownLatch release = new CountDownLatch(1);
		// ON_START makes the getLog on the first thread start the default configuration.
		LogFactory.STATE = LogFactory.ON_START;
		Thread first = new Thread(() -> LogFactory.getLog("first"));
		// the first configuration looks for elog.xml through this loader, and waits there
		first.setContextClassLoader(new ClassLoader(null) {
			@Override
			public URL getResource(String name) {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				// Null means no elog.xml is found, so the first configuration is the console
				// default.
				return null;
			}
		});
		first.start();
		// The latch wait leaves the thread WAITING, so once that is seen the first configuration
		// is in progress.
		waitUntilWaiting(first);

		ListAppender<ILoggingEvent> list = new ListAppender<>();
		LoggerProperty root = new LoggerProperty("ROOT", "INFO");
		root.addAppender(list);
		ConfigProperty property = new ConfigProperty();
		property.addLogger(root);
		Thread config = new Thread(() -> LogFactory.config(property));
		config.start();
		// config is seen waiting too before the first configuration is released; joining both then
		// shows which configuration was applied last.
		waitUntilWaiting(config);
		release.countDown();
		first.join();
		config.join();
		try {
			// The event reaches the list and not the console, so the code configuration took
			// effect after the console default.
			assertEquals("", console(() -> LogFactory.getLog("after").info("to the list")));
			assertEquals("to the list", list.list.get(0).getMessage());
		} finally {
			// the other cases start from the console default
			LogContext.getInstance().reset();
			// Back to ON_START so that the next getLog configures again from scratch.
			LogFactory.STATE = LogFactory.ON_START;
		}
	}

	private static void waitUntilWaiting(Thread thread) throws InterruptedException {
		// Polls every 10 ms; TIMED_WAITING or BLOCKED do not count, and the loop never ends if the
		// thread never reaches WAITING.
		while (thread.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
	}
}
