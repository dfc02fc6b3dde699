package stubserver;

import java.util.HashMap;
import java.util.Map;

/** One request: the query and form fields merged (decoded once), the uploaded file if any, the host. */
public class Req {
	final Map<String, String> p = new HashMap<String, String>();
	byte[] file;
	String fileName;
	String host;
	/** The client's address: each device logs in from its own. */
	String client;

	/** The field's value, "" when absent. */
	String get(String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}
}
