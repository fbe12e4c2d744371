// Stand-in for Minecraft's TranslatableTextContent: translation key and its arguments (no language lookup).
package net.minecraft;

import java.util.Arrays;

public final class class_2588 implements class_7417 {
	private final String key;
	private final Object[] args;

	public class_2588(String key, Object[] args) { this.key = key; this.args = args.clone(); }

	public String method_11022() { return key; }
	public Object[] method_11023() { return args.clone(); }
	@Override public String asString() { return key; }
	@Override public boolean equals(Object o) { return o instanceof class_2588 t && key.equals(t.key) && Arrays.equals(args, t.args); }
	@Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
	@Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
