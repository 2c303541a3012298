/*
 * Tests configuration from XML read by ElogConfigurator: an elog.xml found through the context
 * class loader in a folder or a jar, the console fallback for a broken file, an AsyncAppender
 * feeding two appenders, a buffer refused on another appender, scanning for changes, and the
 * pattern element's line separator. Appender files are written in a temporary folder and read
 * back.
 */
package me.ele.elog.joran;

import static me.ele.elog.LogFactoryTest.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.core.status.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import me.ele.elog.Log;
import me.ele.elog.LogFactory;
import me.ele.elog.impl.LogContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlConfigurationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String appender(String name) {
		// The pattern puts a blank before %ex, so a line with no exception ends in a blank, as in
		// "INFO [main] other: to root \n".
		return "<appender name=\"" + name + "\" class=\"ch.qos.logback.core.FileAppender\"><file>"
				+ new File(tmp.getRoot(), name + ".log") + "</file>"
				+ "<encoder class=\"me.ele.elog.logback.adapter.PatternLayoutEncoder\">"
				+ "<pattern>%le [%thread] %logger: %msg %ex%n</pattern></encoder></appender>";
	}

	private String read(String appender) throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), appender + ".log").toPath()),
				StandardCharsets.UTF_8);
	}

	private static void write(File file, String xml) throws IOException {
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Points -Delog.config at the xml and reconfigures, as a scan does. */
	private File configure(String xml) throws IOException {
		// A fresh file on each call; elog.config stays set afterwards, so the reconfigure reads
		// this file and not elog.xml.
		File file = tmp.newFile();
		write(file, xml);
		System.setProperty("elog.config", file.getPath());
		LogContext.getInstance().reconfigure();
		return file;
	}

	@Test
	public void elogXmlOnTheClasspathRoutesEachLoggerToItsOwnAppenderAndABrokenOneFallsBackToTheConsole()
			throws IOException {
		// The space in the folder name is escaped in the URL the class loader gives for elog.xml.
		File xml = new File(tmp.newFolder("with space"), "elog.xml");
		write(xml, "<configuration>" + appender("root") + appender("svc")
				+ "<root level=\"INFO\"><appender-ref ref=\"root\"/></root>"
				+ "<logger name=\"svc\" level=\"WARN\"><appender-ref ref=\"svc\"/></logger></configuration>");
		// Cleared, since an elog.config left by another case would be read instead of the
		// classpath file.
		System.clearProperty("elog.config");
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[] { xml.getParentFile().toURI().toURL() }, loader));
		try {
			LogContext.getInstance().reconfigure();
			Log other = LogFactory.getLog("other");
			Log svc = LogFactory.getLog("svc.x");
			other.debug("held back");
			other.info("to root");
			// svc.x has no entry and follows svc's WARN, so its info is dropped and its fatal goes
			// to svc's file and not to root's.
			svc.info("held back");
			svc.fatal("to svc");
			assertEquals("INFO [main] other: to root \n", read("root"));
			assertEquals("FATAL [main] svc.x: to svc \n", read("svc"));

			// An unfinished document fails to parse; the console default takes over and the svc
			// file gets nothing more.
			write(xml, "<configuration><root>");
			String out = console(() -> {
				LogContext.getInstance().reconfigure();
				svc.warn("to the console");
			});
			assertTrue(out, out.endsWith(" WARN XmlConfigurationTest.java[main]: - - - ## to the console \n"));
			assertEquals("FATAL [main] svc.x: to svc \n", read("svc"));

			File jar = new File(tmp.getRoot(), "conf.jar");
			try (JarOutputStream zip = new JarOutputStream(new FileOutputStream(jar))) {
				zip.putNextEntry(new ZipEntry("elog.xml"));
				zip.write(("<configuration>" + appender("jar") + "<root><appender-ref ref=\"jar\"/></root></configuration>")
						.getBytes(StandardCharsets.UTF_8));
			}
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL() }, loader));
			LogContext.getInstance().reconfigure();
			other.info("from the jar");
			assertEquals("INFO [main] other: from the jar \n", read("jar"));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	@Test
	public void asyncAppenderHandsEveryEventToEachOfItsAppendersWithTheLoggingThread() throws IOException {
		configure("<configuration>" + "<appender name=\"plain\" class=\"ch.qos.logback.core.ConsoleAppender\">"
				+ "<buffer size=\"4\"/></appender>" + appender("a") + appender("b")
				+ "<appender name=\"async\" class=\"me.ele.elog.appender.AsyncAppender\"><buffer size=\"16\"/>"
				+ "<appender-ref ref=\"a\"/><appender-ref ref=\"b\"/></appender>"
				+ "<root><appender-ref ref=\"async\"/></root></configuration>");
		// The buffer on a ConsoleAppender leaves an ERROR status mentioning [buffer].
		boolean bufferError = false;
		for (Status status : LogContext.getInstance().getStatusManager().getCopyOfStatusList()) {
			bufferError |= status.getLevel() == Status.ERROR && status.getMessage().contains("[buffer]");
		}
		assertTrue(bufferError);

		Log log = LogFactory.getLog("async");
		log.info("one");
		log.warn("two");
		log.error("three");
		// stopping the async appender delivers what its buffer holds
		LogContext.getInstance().reset();

		// Both appenders get all three events in order, and the thread shown is main, the logging
		// thread.
		String expected = "INFO [main] async: one \nWARN [main] async: two \nERROR [main] async: three \n";
		assertEquals(expected, read("a"));
		assertEquals(expected, read("b"));
	}

	@Test
	public void scanReconfiguresOnceTheFileChanges() throws Exception {
		File xml = configure("<configuration scan=\"true\" scanPeriod=\"1 seconds\">" + appender("first")
				+ "<root><appender-ref ref=\"first\"/></root></configuration>");
		Log log = LogFactory.getLog("scan");
		log.info("before");
		Thread scanner = scanner();

		write(xml, "<configuration scan=\"false\">" + appender("second")
				+ "<root><appender-ref ref=\"second\"/></root></configuration>");
		// Moving the modification time two seconds ahead makes the change visible even if the
		// rewrite kept the first write's timestamp.
		xml.setLastModified(xml.lastModified() + 2000);
		// The new file turns scanning off, so the old scanner thread ends after it reconfigures;
		// this waits at most ten seconds.
		scanner.join(10000);
		assertFalse(scanner.isAlive());
		// scan="false" started no scanner of its own
		assertEquals(null, scanner());

		log.info("after");
		assertEquals("INFO [main] scan: before \n", read("first"));
		assertEquals("INFO [main] scan: after \n", read("second"));
	}

	private static Thread scanner() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("Elog-Config-Monitor") && thread.isAlive()) {
				return thread;
			}
		}
		return null;
	}

	@Test
	public void theSeparatorElementPutsLineBreaksIntoMessagesAndExceptions() throws IOException {
		Throwable t = new IllegalStateException("boom");
		// One fixed frame keeps the expected stack trace text short and exact.
		t.setStackTrace(new StackTraceElement[] { new StackTraceElement("C", "m", "C.java", 1) });

		configure("<configuration>" + appender("one") + "<root><appender-ref ref=\"one\"/></root></configuration>");
		LogFactory.getLog("sep").error("a\nb", t);
		// By default the message's newline and every line break of the stack trace become blanks,
		// the one after the last frame included.
		assertEquals("ERROR [main] sep: a b java.lang.IllegalStateException: boom \tat C.m(C.java:1) \n", read("one"));

		// The XML holds a backslash and n, read as a newline separator: line breaks stay in the
		// message and the trace, and the trace's final break followed by %n ends the line with two
		// newlines.
		configure("<configuration><pattern line.separator=\"\\n\"/>" + appender("several")
				+ "<root><appender-ref ref=\"several\"/></root></configuration>");
		LogFactory.getLog("sep").error("a\nb", t);
		assertEquals("ERROR [main] sep: a\nb java.lang.IllegalStateException: boom\n\tat C.m(C.java:1)\n\n",
				read("several"));
	}
}
