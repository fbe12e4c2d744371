// Stand-in for Minecraft's Fluid: its still state, the block it places, and registry-backed tags.
package net.minecraft;

public class class_3611 {
	private final class_3610 still;
	private final java.util.function.Supplier<class_2248> block;
	public class_3611(boolean empty, java.util.function.Supplier<class_2248> block) { this.block = block; this.still = new class_3610(this, empty ? 0 : 8); }
	public class_3610 method_15785() { return still; }
	public boolean method_15780(class_3611 other) { return other == this; }
	class_2248 block() { return block.get(); }
	@Override public String toString() { return "Fluid{" + class_7923.field_41173.method_10221(this) + "}"; }
}
