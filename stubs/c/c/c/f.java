/*
 * Stand-in for Gson under the short name the code calls (c.c.c.f): k is fromJson, t is toJson.
 * It hands on to the real com.google.gson.Gson; k(json, o.class) gives a JSON object.
 */
package c.c.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class f {

	private final Gson gson = new GsonBuilder().registerTypeAdapter(o.class, new JsonDeserializer<o>() {
		@Override
		public o deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			return new o(json.getAsJsonObject());
		}
	}).create();

	public <T> T k(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public String t(Object src) {
		return gson.toJson(src);
	}
}
