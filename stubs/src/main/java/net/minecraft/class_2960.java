// Stand-in for Minecraft's Identifier (namespace:path): only what this mod calls.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
	private final String namespace, path;

	private class_2960(String namespace, String path) {
		// Bad characters throw IllegalArgumentException in this stub, whereas the game throws its
		// own InvalidIdentifierException, so a catch for that type does not see these.
		if (!namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'))
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		if (!path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'))
			throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		this.namespace = namespace; this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }
	public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }
	public static class_2960 method_60654(String id) {
		int i = id.indexOf(':');
		return i < 0 ? method_60656(id) : new class_2960(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
	}

	public String method_12836() { return namespace; }
	public String method_12832() { return path; }

	@Override public boolean equals(Object o) { return this == o || o instanceof class_2960 i && namespace.equals(i.namespace) && path.equals(i.path); }
	@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
	@Override public String toString() { return namespace + ":" + path; }
	@Override public int compareTo(class_2960 o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
