// Stand-in for Minecraft's ShapeContext: absent, or for an entity.
package net.minecraft;

public interface class_3726 {
	static class_3726 method_16194() { return class_3727.ABSENT; }
	static class_3726 method_16195(class_1297 entity) { return entity == null ? class_3727.ABSENT : new class_3727(entity); }
}
