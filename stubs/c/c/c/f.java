/*
 * Stand-in for Gson under the short name the code calls (c.c.c.f): k is fromJson, t is toJson.
 * It hands on to the real com.google.gson.Gson.
 */
package c.c.c;

import com.google.gson.Gson;

public class f {

	private final Gson gson = new Gson();

	public <T> T k(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public String t(Object src) {
		return gson.toJson(src);
	}
}
