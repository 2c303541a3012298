package example;

import java.util.LinkedHashMap;
import java.util.Map;

import me.ele.elog.Log;
import me.ele.elog.LogFactory;

/**
 * A caller of the library: with no elog.xml and no elog.config, the lines go to the console.
 */
public class Example {

	public static void main(String[] args) {
		Log log = LogFactory.getLog(Example.class);
		log.info("started with {} arguments", args.length);

		Map<String, Object> extension = new LinkedHashMap<>();
		extension.put("order", 42);
		extension.put("user", "alice");
		// The map is the extension and prints before the message as key => value.
		log.warn("order is late", extension);

		try {
			Integer.parseInt("forty-two");
		} catch (NumberFormatException e) {
			// The trace follows the message on the same output line.
			log.error("could not read the amount", e);
		}
	}
}
