// Stand-in for EMI's stack: wraps an item stack.
package dev.emi.emi.api.stack;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class EmiStack implements EmiIngredient {
	private final class_1799 stack;

	private EmiStack(class_1799 stack) { this.stack = stack; }

	/**
	 * An empty stack is wrapped too, whereas EMI returns EmiStack.EMPTY for one.
	 */
	public static EmiStack of(class_1799 stack) { return new EmiStack(stack); }
	public static EmiStack of(class_1792 item) { return new EmiStack(item.method_7854()); }

	public class_1799 getItemStack() { return stack; }
	@Override public String toString() { return "EmiStack{" + stack + "}"; }
}
