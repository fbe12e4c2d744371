// Stand-in for Minecraft's WorldAccess.
package net.minecraft;

public interface class_1936 extends class_4538 {
	class_5819 method_8409();
	boolean method_8652(class_2338 pos, class_2680 state, int flags);
	boolean method_8650(class_2338 pos, boolean move);
	boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity);
	boolean method_8649(class_1297 entity);
}
