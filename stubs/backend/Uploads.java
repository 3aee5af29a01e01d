// Stand-in for the app's backend server (stubs/): picture uploads and the pictures served back.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The house picture upload (several files in one multipart request, answered with
 * {"data":{"<part name>":{"id":..}}}), the forum picture upload (one file in the part "pic",
 * answered with {status, id}), and GET pic/<id>.jpg, which serves an uploaded picture at the URL
 * {@link Backend#picUrls} gives.
 */
class Uploads {
	/** Uploaded picture bytes by id. */
	private final Map<String, byte[]> mPictures = new HashMap<String, byte[]>();
	private final Store mStore;

	Uploads(Backend backend) {
		mStore = backend.mStore;
		backend.page("Home/File/uploadmultiHousePicfromApp", (rest, exchange) -> housePictures(exchange));
		backend.page("Home/File/uploadForumPicfromApp", (rest, exchange) -> forumPicture(exchange));
		backend.page("pic/", (rest, exchange) -> mPictures.get(rest.replace(".jpg", "")));
	}

	/** Each file part is stored under a new id; the answer maps the part's name to that id. */
	private Object housePictures(HttpExchange exchange) {
		JsonObject data = new JsonObject();
		for (Part part : parts(exchange)) {
			if (part.mFileName != null && part.mBytes.length > 0) {
				JsonObject picture = new JsonObject();
				picture.addProperty("id", store(part.mBytes));
				data.add(part.mName, picture);
			}
		}
		JsonObject json = new JsonObject();
		json.add("data", data);
		return json;
	}

	/** The file part "pic" is stored; status "0" when the request holds no picture. */
	private Object forumPicture(HttpExchange exchange) {
		JsonObject json = new JsonObject();
		json.addProperty("status", "0");
		json.addProperty("id", "");
		for (Part part : parts(exchange)) {
			if ("pic".equals(part.mName) && part.mFileName != null && part.mBytes.length > 0) {
				json.addProperty("status", "1");
				json.addProperty("id", store(part.mBytes));
			}
		}
		return json;
	}

	private String store(byte[] bytes) {
		String id = mStore.newId();
		mPictures.put(id, bytes);
		return id;
	}

	private static class Part {
		String mName = "";
		/** null for a text field. */
		String mFileName;
		byte[] mBytes;
	}

	/** The parts of a multipart/form-data body (the raw bytes Backend keeps as attribute "body"). */
	private static List<Part> parts(HttpExchange exchange) {
		List<Part> parts = new ArrayList<Part>();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
		String text = new String((byte[]) exchange.getAttribute("body"), StandardCharsets.ISO_8859_1);
		for (String chunk : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = chunk.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = chunk.substring(0, split);
			String body = chunk.substring(split + 4);
			if (body.endsWith("\r\n")) {
				body = body.substring(0, body.length() - 2);
			}
			Part part = new Part();
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition")) {
					part.mName = attribute(line, "name");
					part.mFileName = attribute(line, "filename");
				}
			}
			part.mBytes = body.getBytes(StandardCharsets.ISO_8859_1);
			parts.add(part);
		}
		return parts;
	}

	/** The quoted value of key in a Content-Disposition line, or null. */
	private static String attribute(String line, String key) {
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(line);
		return matcher.find() ? matcher.group(1) : null;
	}
}
