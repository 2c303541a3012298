/*
 * Checks how LogConfigScanner.interpret turns a scan period into milliseconds: null or blank gives
 * 30000, a bare number counts as seconds, the seconds, minutes and hours units scale it, and text
 * with no number throws NumberFormatException.
 */
package me.ele.elog.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogConfigScannerTest {

	@Test
	public void periodsAreReadInMilliseconds() {
		LogConfigScanner scanner = new LogConfigScanner();
		assertEquals(30000, scanner.interpret(null));
		assertEquals(30000, scanner.interpret(" "));
		assertEquals(3000, scanner.interpret("3"));
		assertEquals(3000, scanner.interpret("3 seconds"));
		assertEquals(300000, scanner.interpret("5 minutes"));
		assertEquals(7200000, scanner.interpret("2 hours"));
	}

	@Test(expected = NumberFormatException.class)
	public void aPeriodThatIsNoNumberThrows() {
		new LogConfigScanner().interpret("soon");
	}
}
