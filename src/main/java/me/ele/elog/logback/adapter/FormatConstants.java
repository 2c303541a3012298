/*
 * Shared separator strings for the format converters; the fields are public and not final.
 */
package me.ele.elog.logback.adapter;

public class FormatConstants {
	public static String EMPTY = "";
	public static String BLANK = " ";
	public static String PLACE_HOLDER = "-";
	public static String ARROW = " => ";
}
