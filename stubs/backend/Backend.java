// Stand-in for the app's backend server (stubs/): a loopback HTTP server keeping everything in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Serves "<root><name>.action" (POST "content=<json>") and the Information_URL pages under one
 * root. Each area class registers its endpoints with {@link #action} and {@link #page}. Requests
 * are handled one at a time, in the order they arrive.
 */
public class Backend {
	/** Text fields the app URL-encodes one by one before putting them in the JSON. */
	private static final Set<String> ENCODED_FIELDS = new HashSet<String>(Arrays.asList("username", "newUsername",
			"truename", "description", "houseDescript", "houseName", "houseDetailAddress", "trafficDes",
			"commentContent", "replyContent", "reportContent", "title", "content", "messageContent", "orderTitle",
			"price", "searchStr"));
	private static final int PAGE_SIZE = 10;

	/** A page under the root that is not an action: gets the path after its prefix. */
	public interface Page {
		Object handle(String rest, HttpExchange exchange) throws IOException;
	}

	final Store mStore = new Store();
	private Forum mForum;
	private Volunteers mVolunteers;
	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Function<JsonObject, Object>> mActions = new LinkedHashMap<String, Function<JsonObject, Object>>();
	private final Map<String, Page> mPages = new LinkedHashMap<String, Page>();
	private final HttpServer mServer;

	private Backend() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		new Accounts(this);
		new Regions(this);
		Houses houses = new Houses(this);
		new Orders(this, houses);
		new HouseDetails(this, houses);
		mForum = new Forum(this);
		new Questions(this);
		mVolunteers = new Volunteers(this);
		new Chat(this);
		new Uploads(this);
	}

	/** Starts a server on 127.0.0.1 and a free port. */
	public static Backend start() {
		try {
			Backend backend = new Backend();
			backend.mServer.start();
			return backend;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Registers "<name>.action". The handler gets the request JSON and returns the response JSON, or null for an empty body. */
	void action(String name, Function<JsonObject, Object> handler) {
		mActions.put(name, handler);
	}

	/** Registers the pages whose path (without the leading "/") starts with prefix. */
	void page(String prefix, Page handler) {
		mPages.put(prefix, handler);
	}

	// ---- test hooks ----

	/** The code the stand-in SMS sender last 'sent' to phone, or null. */
	public synchronized String smsCode(String phone) {
		return mStore.mSmsCodes.get(phone);
	}

	/** The uid of the user with this login name, or null. */
	public synchronized String uid(String username) {
		Store.User user = mStore.userByName(username);
		return user == null ? null : user.mUid;
	}

	public synchronized void setVip(String uid, boolean vip) {
		mStore.mUsers.get(uid).mVip = vip;
	}

	/** Records what a forum administrator did ("1" deleted postId, "2" made it good, "3" put it on top, "5" muted uid) and tells uid. */
	public synchronized void recordForumNotice(String uid, String type, String postId, String content) {
		mForum.recordNotice(uid, type, postId, content);
	}

	/** Records what an administrator does on accepting uid as a volunteer for these steps ("1".."14"). */
	public synchronized void acceptVolunteer(String uid, String... stepIds) {
		mVolunteers.accept(uid, stepIds);
	}

	// ---- request handling ----

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			byte[] raw = exchange.getRequestBody().readAllBytes();
			exchange.setAttribute("body", raw); // the raw bytes, for multipart uploads
			String body = new String(raw, StandardCharsets.UTF_8);
			Object result = null;
			boolean found = false;
			if (path.endsWith(".action")) {
				Function<JsonObject, Object> handler = mActions.get(path.substring(path.lastIndexOf('/') + 1, path.length() - 7));
				if (handler != null) {
					found = true;
					result = handler.apply(parseContent(body));
				}
			} else {
				for (Map.Entry<String, Page> entry : mPages.entrySet()) {
					if (path.startsWith(entry.getKey())) {
						found = true;
						result = entry.getValue().handle(path.substring(entry.getKey().length()), exchange);
						break;
					}
				}
			}
			if (!found) {
				send(exchange, 404, "text/plain", "no such endpoint: " + path);
			} else if (result instanceof byte[]) {
				send(exchange, 200, "image/jpeg", (byte[]) result);
			} else if (result instanceof JsonElement) {
				send(exchange, 200, "application/json", mGson.toJson((JsonElement) result));
			} else {
				send(exchange, 200, "text/html", result == null ? "" : result.toString());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Reads "content=<json>": the body may be form-encoded as a whole, the JSON may be non-strict,
	 * and the text fields the app encodes one by one are decoded here.
	 */
	static JsonObject parseContent(String body) {
		String text = body.startsWith("content=") ? body.substring(8) : body;
		if (!text.trim().startsWith("{")) {
			text = decode(text);
		}
		if (text.trim().isEmpty()) {
			return new JsonObject();
		}
		JsonElement element = JsonParser.parseString(text);
		return element.isJsonObject() ? decodeFields(element.getAsJsonObject()) : new JsonObject();
	}

	/** Decodes the app's URL-encoded text fields in place, also in nested objects. */
	static JsonObject decodeFields(JsonObject json) {
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonObject()) {
				decodeFields(value.getAsJsonObject());
			} else if (ENCODED_FIELDS.contains(entry.getKey()) && value.isJsonPrimitive()) {
				String text = value.getAsString();
				// URLEncoder turns a space into '+', and a typed '+' into %2B.
				if (text.contains("+") || text.matches("(?s).*%[0-9A-Fa-f]{2}.*")) {
					entry.setValue(new JsonPrimitive(decode(text)));
				}
			}
		}
		return json;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	// ---- helpers for the area classes ----

	/** The value of key as text: "" when absent or null, the JSON text for objects and arrays. */
	static String str(JsonObject json, String key) {
		JsonElement value = json.get(key);
		if (value == null || value.isJsonNull()) {
			return "";
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** The value of key as an object: a nested object, or a string holding JSON ("{}"); empty otherwise. */
	static JsonObject obj(JsonObject json, String key) {
		JsonElement value = json.get(key);
		if (value != null && value.isJsonObject()) {
			return value.getAsJsonObject();
		}
		String text = str(json, key).trim();
		if (text.startsWith("{")) {
			return decodeFields(JsonParser.parseString(text).getAsJsonObject());
		}
		return new JsonObject();
	}

	static JsonObject ok() {
		return head(true, "");
	}

	static JsonObject fail(String msg) {
		return head(false, msg);
	}

	private static JsonObject head(boolean success, String msg) {
		JsonObject head = new JsonObject();
		head.addProperty("success", success);
		head.addProperty("msg", msg);
		JsonObject json = new JsonObject();
		json.add("head", head);
		return json;
	}

	static JsonArray array(List<String> texts) {
		JsonArray array = new JsonArray();
		for (String text : texts) {
			array.add(text);
		}
		return array;
	}

	/**
	 * The requested page of items (pageNum 1-based, pageSize or 10 a page), setting lastPage on
	 * response. Without pageNum the whole list is one last page.
	 */
	static <T> List<T> page(List<T> items, JsonObject request, JsonObject response) {
		int from = 0;
		int to = items.size();
		if (!str(request, "pageNum").isEmpty()) {
			int size = str(request, "pageSize").isEmpty() ? PAGE_SIZE : Integer.parseInt(str(request, "pageSize"));
			from = Math.min(items.size(), Math.max(0, Integer.parseInt(str(request, "pageNum")) - 1) * size);
			to = Math.min(items.size(), from + size);
		}
		response.addProperty("lastPage", to >= items.size());
		return items.subList(from, to);
	}

	/** The absolute http:// URLs of the uploaded pictures in a csv of picture ids, in the same order. */
	JsonArray picUrls(String picIds) {
		JsonArray urls = new JsonArray();
		for (String id : picIds.split(",")) {
			if (!id.trim().isEmpty()) {
				urls.add(baseUrl() + "pic/" + id.trim() + ".jpg");
			}
		}
		return urls;
	}
}
