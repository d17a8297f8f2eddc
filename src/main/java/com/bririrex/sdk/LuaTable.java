/*
 * A reply for Lua, serialized by toString as a Lua table constructor that Lua reads back with
 * loadstring("return " .. s). Entries keep the order they were added in; strings are quoted,
 * numbers and booleans are bare, and null becomes nil.
 */
package com.bririrex.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class LuaTable {

	private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

	public void add(String key, Object value) {
		entries.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : entries.entrySet()) {
			if (sb.length() > 1) {
				sb.append(",");
			}
			sb.append("[").append(quote(entry.getKey())).append("]=");
			Object value = entry.getValue();
			if (value == null) {
				sb.append("nil");
			} else if (value instanceof String) {
				sb.append(quote((String) value));
			} else {
				sb.append(value);
			}
		}
		return sb.append("}").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}
}
