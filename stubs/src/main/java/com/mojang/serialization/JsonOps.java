// Stand-in for DataFixerUpper's JsonOps: codecs to and from Gson JSON trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();
	protected JsonOps() {}

	public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
	public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
	public JsonElement createString(String s) { return new JsonPrimitive(s); }
	public JsonElement createList(Stream<JsonElement> values) { JsonArray a = new JsonArray(); values.forEach(a::add); return a; }
	public JsonElement createMap(Map<String, JsonElement> map) { JsonObject o = new JsonObject(); map.forEach(o::add); return o; }
	public DataResult<Number> getNumberValue(JsonElement in) {
		if (in instanceof JsonPrimitive p) {
			if (p.isNumber()) return DataResult.success(p.getAsNumber());
			if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
		}
		return DataResult.error(() -> "Not a number: " + in);
	}
	public DataResult<Boolean> getBooleanValue(JsonElement in) {
		if (in instanceof JsonPrimitive p) {
			if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
			if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
		}
		return DataResult.error(() -> "Not a boolean: " + in);
	}
	public DataResult<String> getStringValue(JsonElement in) {
		return in instanceof JsonPrimitive p && (p.isString() || p.isNumber()) ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + in);
	}
	public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
		// JSON null elements stay JsonNull in the stream here, whereas DataFixerUpper's JsonOps
		// passes them on as Java null.
		if (in instanceof JsonArray a) return DataResult.success(a.asList().stream());
		return DataResult.error(() -> "Not a json array: " + in);
	}
	public DataResult<Map<String, JsonElement>> getMap(JsonElement in) {
		if (in instanceof JsonObject o) return DataResult.success(new LinkedHashMap<>(o.asMap()));
		return DataResult.error(() -> "Not a JSON object: " + in);
	}
	@Override public String toString() { return "JSON"; }
}
