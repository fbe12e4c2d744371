// Stand-in for Minecraft's direction enum (with its Axis): ids, offsets, opposites and rotations computed for real.
package net.minecraft;

public enum class_2350 {
	field_11033(0, 1, -1, "down", class_2351.field_11052, 0, -1, 0),
	field_11036(1, 0, -1, "up", class_2351.field_11052, 0, 1, 0),
	field_11043(2, 3, 2, "north", class_2351.field_11051, 0, 0, -1),
	field_11035(3, 2, 0, "south", class_2351.field_11051, 0, 0, 1),
	field_11039(4, 5, 1, "west", class_2351.field_11048, -1, 0, 0),
	field_11034(5, 4, 3, "east", class_2351.field_11048, 1, 0, 0);

	private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
	private final int id, opposite, horizontal;
	private final String name;
	private final class_2351 axis;
	private final class_2382 vector;

	class_2350(int id, int opposite, int horizontal, String name, class_2351 axis, int x, int y, int z) {
		this.id = id; this.opposite = opposite; this.horizontal = horizontal; this.name = name; this.axis = axis; this.vector = new class_2382(x, y, z);
	}
	public static class_2350 method_10143(int id) { return values()[Math.abs(id % 6)]; }
	public static class_2350 method_10139(int h) { return HORIZONTAL[Math.abs(h % 4)]; }
	public static class_2350 method_10150(double yaw) { return method_10139((int) Math.floor(yaw / 90.0 + 0.5) & 3); }
	/** The direction whose vector points most along (x, y, z). */
	public static class_2350 method_10142(double x, double y, double z) {
		class_2350 best = field_11043; double max = Float.MIN_VALUE;
		for (class_2350 d : values()) { double dot = x * d.vector.x + y * d.vector.y + z * d.vector.z; if (dot > max) { max = dot; best = d; } }
		return best;
	}
	public int method_10146() { return id; }
	public float method_10144() { return (horizontal & 3) * 90; }
	public class_2350 method_10153() { return values()[opposite]; }
	public class_2350 method_10170() { return switch (this) { case field_11043 -> field_11034; case field_11034 -> field_11035; case field_11035 -> field_11039; case field_11039 -> field_11043; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); }; }
	public class_2350 method_10160() { return switch (this) { case field_11043 -> field_11039; case field_11034 -> field_11043; case field_11035 -> field_11034; case field_11039 -> field_11035; default -> throw new IllegalStateException("Unable to get CCW facing of " + this); }; }
	public class_2351 method_10166() { return axis; }
	public class_2382 method_10163() { return vector; }
	public int method_10148() { return vector.x; }
	public int method_10164() { return vector.y; }
	public int method_10165() { return vector.z; }
	public String method_10151() { return name; }
	@Override public String toString() { return name; }

	public enum class_2351 {
		field_11048("x"), field_11052("y"), field_11051("z");
		private final String name;
		class_2351(String name) { this.name = name; }
		public boolean method_10179() { return this != field_11052; }
		@Override public String toString() { return name; }
	}
}
