/*
 * Stand-in for Gson's JSON element as c.c.c.o.x gives it: m() its string. It hands on to the
 * real com.google.gson.JsonElement.
 */
package c.c.c;

import com.google.gson.JsonElement;

public class l {

	private final JsonElement element;

	l(JsonElement element) {
		this.element = element;
	}

	public String m() {
		return element.getAsString();
	}
}
