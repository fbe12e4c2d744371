// Stand-in for Minecraft's NbtOps: codecs to and from NBT elements.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();
	protected class_2509() {}

	public class_2520 createNumeric(Number n) {
		// Picks the tag type from the boxed number's class, where Minecraft's NbtOps turns every
		// number into a double tag.
		return n instanceof Integer i ? class_2497.method_23247(i) : n instanceof Long l ? class_2503.method_23251(l) : n instanceof Float f ? class_2494.method_23244(f)
			: n instanceof Byte b ? class_2481.method_23233(b) : n instanceof Short s ? class_2516.method_23254(s) : class_2489.method_23241(n.doubleValue());
	}
	public class_2520 createBoolean(boolean b) { return class_2481.method_23234(b); }
	public class_2520 createString(String s) { return class_2519.method_23256(s); }
	/**
	 * Always builds a plain list, where Minecraft's version makes a byte, int or long array tag
	 * when the elements are of that type.
	 */
	public class_2520 createList(Stream<class_2520> values) { class_2499 l = new class_2499(); values.forEach(l::add); return l; }
	public class_2520 createMap(Map<String, class_2520> map) { class_2487 c = new class_2487(); map.forEach(c::method_10566); return c; }
	public DataResult<Number> getNumberValue(class_2520 in) { return in instanceof class_2514 n ? DataResult.success(n.method_10702()) : DataResult.error(() -> "Not a number"); }
	public DataResult<String> getStringValue(class_2520 in) { return in instanceof class_2519 s ? DataResult.success(s.method_10714()) : DataResult.error(() -> "Not a string"); }
	public DataResult<Stream<class_2520>> getStream(class_2520 in) { return in instanceof class_2499 l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list"); }
	public DataResult<Map<String, class_2520>> getMap(class_2520 in) {
		if (!(in instanceof class_2487 c)) return DataResult.error(() -> "Not a map: " + in);
		Map<String, class_2520> m = new LinkedHashMap<>();
		for (String k : c.method_10541()) m.put(k, c.method_10580(k));
		return DataResult.success(m);
	}
	@Override public String toString() { return "NBT"; }
}
