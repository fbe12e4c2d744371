// Stand-in for Minecraft's TrackedDataHandlerRegistry: the handlers this mod's tracked data use.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/**
 * Unlike the game's, these handlers have no packet codec; they only create tracked data and copy
 * values.
 */
public final class class_2943 {
	public static final class_2941<Integer> field_13327 = new class_2941<>() {};
	public static final class_2941<Long> field_39965 = new class_2941<>() {};
	public static final class_2941<Float> field_13320 = new class_2941<>() {};
	public static final class_2941<String> field_13326 = new class_2941<>() {};
	public static final class_2941<Boolean> field_13323 = new class_2941<>() {};
	public static final class_2941<class_1799> field_13322 = new class_2941<>() {
		@Override public class_1799 method_12714(class_1799 v) { return v.method_7972(); }
	};
	public static final class_2941<class_2680> field_13312 = new class_2941<>() {};
	public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>() {};
	public static final class_2941<class_2487> field_13318 = new class_2941<>() {
		@Override public class_2487 method_12714(class_2487 v) { return v.method_10553(); }
	};
}
