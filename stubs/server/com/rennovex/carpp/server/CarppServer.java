/*
 * Replacement of the shop's HTTP server (data/HttpUrl) for the tests and the start: a small
 * in-process server on com.sun.net.httpserver. The path is the URL's part after HttpUrl.SERVER_IP,
 * the request body is the JSON that JsonEncoderHelper builds. Answers are computed from the
 * request's fields and the records held in memory; reference data and the one shop account come
 * from data.json beside this file. Route groups are the classes of this package whose names end
 * in "Routes" and implement Routes; each registers its paths in register(server).
 */
package com.rennovex.carpp.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class CarppServer {

	/** Answers one request: the whole reply, usually ok(...) or fail(...). */
	public interface Route {
		JsonElement answer(Request req);
	}

	/** A group of routes; its class lies in this package and its name ends in "Routes". */
	public interface Routes {
		void register(CarppServer server);
	}

	/** Key of the data in a reply: the app's beans and raw readers read "result". */
	public static final String DATA_KEY = "result";

	private static CarppServer running;

	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private static final Gson gson = new Gson();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8889);
		System.out.println("[server] listening on http://127.0.0.1:" + port + "/");
	}

	/** Starts the server on 127.0.0.1 (port 0: any free port) and returns the bound port. */
	public static synchronized int start(int port) throws IOException {
		if (running != null) {
			running.http.stop(0);
		}
		running = new CarppServer();
		running.load();
		running.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		running.http.createContext("/", running::handle);
		running.http.start();
		return running.http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** The running server, for tests that look at its records. */
	public static CarppServer get() {
		return running;
	}

	public void on(String path, Route route) {
		routes.put(path, route);
	}

	public void log(String text) {
		System.out.println("[server] " + text);
	}

	// ---- records ----

	/** The rows of one table (reference data from data.json or records the requests stored). */
	public List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Stores a row; gives it the table's next "id" when it has none. */
	public JsonObject insert(String name, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId(name));
		}
		table(name).add(row);
		return row;
	}

	public int nextId(String name) {
		int max = lastIds.getOrDefault(name, 0);
		for (JsonObject row : table(name)) {
			if (row.has("id") && row.get("id").getAsJsonPrimitive().isNumber()) {
				max = Math.max(max, row.get("id").getAsInt());
			}
		}
		lastIds.put(name, max + 1);
		return max + 1;
	}

	public List<JsonObject> select(String name, Predicate<JsonObject> filter) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : table(name)) {
			if (filter.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row whose field has the given value (compared as text), or null. */
	public JsonObject find(String name, String field, Object value) {
		for (JsonObject row : table(name)) {
			if (row.has(field) && !row.get(field).isJsonNull()
					&& row.get(field).getAsString().equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	public static JsonElement tree(Object value) {
		return gson.toJsonTree(value);
	}

	// ---- answers ----

	public static JsonObject ok(Object data) {
		JsonObject reply = reply(200, "成功");
		reply.add(DATA_KEY, data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
		return reply;
	}

	public static JsonObject fail(int code, String desc) {
		return reply(code, desc);
	}

	public static JsonObject reply(int code, String desc) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("desc", desc);
		return reply;
	}

	/** Copies the named fields of a row into a new object (the shape a caller's bean reads). */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			if (row.has(f)) {
				out.add(f, row.get(f));
			}
		}
		return out;
	}

	public static JsonArray array(List<? extends JsonElement> rows) {
		JsonArray out = new JsonArray();
		rows.forEach(out::add);
		return out;
	}

	// ---- HTTP ----

	private void load() throws IOException {
		try (InputStream in = CarppServer.class.getResourceAsStream("data.json")) {
			JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : data.entrySet()) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					table(e.getKey()).add(row.getAsJsonObject());
				}
			}
		}
		URL dir = CarppServer.class.getResource("");
		File[] files = dir == null ? null : new File(dir.getPath()).listFiles();
		for (File f : files == null ? new File[0] : files) {
			String name = f.getName();
			if (name.endsWith("Routes.class") && !name.contains("$")) {
				try {
					Class<?> c = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
					if (Routes.class.isAssignableFrom(c) && !c.isInterface()) {
						((Routes) c.getDeclaredConstructor().newInstance()).register(this);
					}
				} catch (ReflectiveOperationException e) {
					throw new IOException(e);
				}
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try (InputStream in = ex.getRequestBody()) {
			if (path.startsWith("img/")) {
				out = image(path);
				type = "image/png";
			} else {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				Route route = routes.get(path);
				if (route == null) {
					log("no route for " + path);
					status = 404;
					out = new byte[0];
				} else {
					JsonObject fields = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
					String host = ex.getRequestHeaders().getFirst("Host");
					JsonElement reply;
					synchronized (this) {
						reply = route.answer(new Request(this, path, fields, "http://" + host + "/"));
					}
					log(path + " " + body + " -> " + reply);
					out = reply.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			log(path + " failed: " + e);
			out = fail(500, "服务器错误: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	/** A plain picture for img/NAME.png: one solid colour taken from the name. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ImageIO.write(img, "png", buf);
		return buf.toByteArray();
	}
}
