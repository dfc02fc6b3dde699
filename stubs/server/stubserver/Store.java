package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The server's data: named lists of records (string-valued JSON objects) loaded from seed.json, the
 * pictures it received, and the verify codes it sent.
 */
public class Store {

	private static final AtomicInteger picCounter = new AtomicInteger();
	private static final String picPrefix = "up" + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "_";

	final File dir;
	private JSONObject data;
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	final Map<String, String> verifyCodes = new HashMap<String, String>();
	/** The account that logged in last from each client address: the sender of its group messages, whose request names none. */
	final Map<String, JSONObject> logins = new HashMap<String, JSONObject>();

	Store(File dir) throws Exception {
		this.dir = dir;
		load();
	}

	/** Reloads seed.json and forgets everything received since. */
	synchronized void load() throws Exception {
		data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), "UTF-8"));
		counters.clear();
		pictures.clear();
		verifyCodes.clear();
		logins.clear();
	}

	JSONArray list(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			data.put(name, a);
		}
		return a;
	}

	List<JSONObject> all(String name) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : list(name))
			l.add((JSONObject) o);
		return l;
	}

	/** Records of the list whose key equals value. */
	List<JSONObject> where(String name, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all(name))
			if (value != null && value.equals(o.getString(key)))
				l.add(o);
		return l;
	}

	JSONObject find(String name, String key, String value) {
		List<JSONObject> l = where(name, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	JSONObject byId(String name, String id) {
		return find(name, "id", id);
	}

	/** Adds the record under a new id and returns it. */
	JSONObject add(String name, JSONObject rec) {
		rec.put("id", nextId(name, list(name)));
		list(name).add(rec);
		return rec;
	}

	void remove(String name, JSONObject rec) {
		list(name).remove(rec);
	}

	/** The next free id of a counter, starting above the largest numeric id in the given records. */
	String nextId(String counter, List<?> records) {
		Integer n = counters.get(counter);
		if (n == null) {
			n = 0;
			for (Object o : records)
				n = Math.max(n, Integer.parseInt(((JSONObject) o).getString("id")));
		}
		counters.put(counter, ++n);
		return n + "";
	}

	/** Stores a received Base64 picture under a new name and returns that name ("" for no content). */
	String savePicture(String base64) {
		if (base64 == null || base64.equals(""))
			return "";
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		return saveFile(bytes, png ? ".png" : ".jpg");
	}

	String saveFile(byte[] bytes, String extension) {
		String name = picPrefix + picCounter.incrementAndGet() + extension;
		pictures.put(name, bytes);
		return name;
	}

	void deletePicture(String name) {
		pictures.remove(name);
	}

	/** A stored picture, else the seed file of that name under uploadfiles/, else null. */
	byte[] picture(String name) throws Exception {
		byte[] b = pictures.get(name);
		if (b != null)
			return b;
		File f = new File(new File(dir, "uploadfiles"), new File(name).getName());
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
