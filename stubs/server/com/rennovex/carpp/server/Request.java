/*
 * One request to the shop's server replacement (CarppServer): its path, the JSON fields of its
 * body, and what the routes need to read them and to name pictures on this server.
 */
package com.rennovex.carpp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Request {

	public final CarppServer server;
	public final String path;
	public final JsonObject body;
	/** http://HOST:PORT/ of this server, as the client called it */
	public final String base;

	Request(CarppServer server, String path, JsonObject body, String base) {
		this.server = server;
		this.path = path;
		this.body = body;
		this.base = base;
	}

	public boolean has(String key) {
		return body.has(key) && !body.get(key).isJsonNull();
	}

	public String s(String key) {
		return has(key) ? body.get(key).getAsString() : "";
	}

	public int i(String key) {
		String v = s(key).trim();
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	public double d(String key) {
		String v = s(key).trim();
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	public JsonElement get(String key) {
		return body.get(key);
	}

	/** The shop that groupId names: records of the shop carry its groupId. */
	public int groupId() {
		return i("groupId");
	}

	/** URL of a plain picture served by this server. */
	public String image(String name) {
		return base + "img/" + name + ".png";
	}
}
