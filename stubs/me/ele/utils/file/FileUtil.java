package me.ele.utils.file;

/**
 * Stand-in for the utility library's FileUtil, which can't be had here.
 */
public class FileUtil {

	/**
	 * The current thread's context class loader, else the one that loaded this class.
	 */
	public static ClassLoader getDefaultClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : FileUtil.class.getClassLoader();
	}
}
