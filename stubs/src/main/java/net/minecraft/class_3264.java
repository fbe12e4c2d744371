// Stand-in for Minecraft's resource type: client assets or server data, by top directory.
package net.minecraft;

public enum class_3264 {
	field_14188("assets"), field_14190("data");

	private final String directory;
	class_3264(String directory) { this.directory = directory; }
}
