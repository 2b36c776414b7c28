/*
 * Stand-in for Gson's JSON object under the short name the code calls (c.c.c.o): w() its entries,
 * x(name) a member. It hands on to the real com.google.gson.JsonObject.
 */
package c.c.c;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public class o {

	private final JsonObject object;

	o(JsonObject object) {
		this.object = object;
	}

	public Set<Map.Entry<String, JsonElement>> w() {
		return object.entrySet();
	}

	public l x(String name) {
		return new l(object.get(name));
	}
}
