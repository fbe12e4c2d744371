// Stand-in for DataFixerUpper's DynamicOps: how codecs build and read one serialized format (maps simplified to String keys).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
	T createNumeric(Number n); // keeps the boxed type (Integer, Long, Float, ...)
	T createBoolean(boolean b);
	T createString(String s);
	T createList(Stream<T> values);
	T createMap(Map<String, T> map);
	DataResult<Number> getNumberValue(T input);
	DataResult<String> getStringValue(T input);
	DataResult<Stream<T>> getStream(T input);
	DataResult<Map<String, T>> getMap(T input);

	default T createInt(int v) { return createNumeric(v); }
	default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
}
