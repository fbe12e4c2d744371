// Stand-in for Minecraft's vertex consumer: the six vertex attributes plus vanilla's chaining defaults.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_22912(float x, float y, float z);
	class_4588 method_1336(int r, int g, int b, int a);
	class_4588 method_22913(float u, float v);
	class_4588 method_60796(int u, int v);
	class_4588 method_22921(int u, int v);
	class_4588 method_22914(float x, float y, float z);

	default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
		method_22912(x, y, z);
		method_39415(color);
		method_22913(u, v);
		method_22922(overlay);
		method_60803(light);
		method_22914(nx, ny, nz);
	}
	default class_4588 method_22915(float r, float g, float b, float a) { return method_1336((int) (r * 255F), (int) (g * 255F), (int) (b * 255F), (int) (a * 255F)); }
	default class_4588 method_39415(int argb) { return method_1336(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
	default class_4588 method_60803(int light) { return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF); }
	default class_4588 method_22922(int overlay) { return method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
	default class_4588 method_22918(Matrix4f m, float x, float y, float z) { Vector3f v = m.transformPosition(x, y, z, new Vector3f()); return method_22912(v.x, v.y, v.z); }
	default class_4588 method_56824(class_4587.class_4665 e, float x, float y, float z) { return method_22918(e.method_23761(), x, y, z); }
	default class_4588 method_60831(class_4587.class_4665 e, float x, float y, float z) { Vector3f v = e.method_56821(x, y, z, new Vector3f()); return method_22914(v.x, v.y, v.z); }
}
