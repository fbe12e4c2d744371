// Stand-in for Minecraft's BlockEntityType: a factory and the blocks it is valid for.
package net.minecraft;

import java.util.Set;

public class class_2591<T extends class_2586> {
	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;
	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) { this.factory = factory; this.blocks = Set.copyOf(blocks); }
	@Override public String toString() { return "BlockEntityType{" + class_7923.field_41181.method_10221(this) + "}"; }

	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}
}
