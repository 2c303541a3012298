package me.ele.utils.helper;

/**
 * Stand-in for the utility library's StringUtil, which can't be had here.
 */
public class StringUtil {

	public static boolean isNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}
}
