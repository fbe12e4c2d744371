// Stand-in for Minecraft's game options: the key bindings and options this mod reads.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Options start from fixed values here; unlike the game's options, nothing is loaded from or saved
 * to an options file.
 */
public class class_315 {
	public final class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
	public final class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
	public final class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
	public final class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
	public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
	public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
	public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
	public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
	/** hudHidden */
	public boolean field_1842;
	public class_5498 perspective = class_5498.field_26664;
	private final class_7172<Double> fovEffectScale = new class_7172<>(1.0);
	private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);

	public class_5498 method_31044() { return perspective; }
	public class_7172<Double> method_42454() { return fovEffectScale; }
	public class_7172<class_4066> method_42475() { return particles; }
}
