// Stand-in for Minecraft's ItemGroup (creative tab): name, icon and the entries its collector adds, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
	private final class_7915 row;
	private final int column;
	private final class_2561 displayName;
	private final Supplier<class_1799> iconSupplier;
	private final class_7914 entryCollector;
	private List<class_1799> displayStacks = List.of();

	class_1761(class_7915 row, int column, class_2561 displayName, Supplier<class_1799> iconSupplier, class_7914 entryCollector) {
		this.row = row; this.column = column; this.displayName = displayName; this.iconSupplier = iconSupplier; this.entryCollector = entryCollector;
	}
	public static class_7913 method_47307(class_7915 row, int column) { return new class_7913(row, column); }

	public class_2561 method_7737() { return displayName; }
	public Collection<class_1799> method_47313() { return displayStacks; }
	/** Runs the entry collector; duplicate stacks are refused as in the game. */
	public void method_47306(class_8128 context) {
		List<class_1799> stacks = new ArrayList<>();
		// Visibility is ignored here. Every entry joins the display list and the duplicate check,
		// while Minecraft keeps search-tab-only stacks out of both. Minecraft also skips items
		// whose feature flags are disabled.
		entryCollector.accept(context, (stack, visibility) -> {
			if (stack.method_7947() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
			for (class_1799 s : stacks) if (class_1799.method_31577(s, stack)) throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + displayName.getString());
			stacks.add(stack);
		});
		displayStacks = Collections.unmodifiableList(stacks);
	}

	public enum class_7915 { field_47309, field_47310 }
	public enum class_7705 { field_40191, field_40192, field_40193 }

	public record class_8128(boolean comp_1252, class_7225.class_7874 comp_1253) {}

	@FunctionalInterface
	public interface class_7914 { void accept(class_8128 context, class_7704 entries); }

	@FunctionalInterface
	public interface class_7704 {
		void method_45417(class_1799 stack, class_7705 visibility);
		default void method_45420(class_1799 stack) { method_45417(stack, class_7705.field_40191); }
		default void method_45421(class_1935 item) { method_45420(new class_1799(item)); }
	}

	public static class class_7913 {
		private final class_7915 row;
		private final int column;
		private class_2561 displayName = class_2561.method_43473();
		private Supplier<class_1799> iconSupplier = () -> class_1799.field_8037;
		private class_7914 entryCollector = (c, e) -> {};

		public class_7913(class_7915 row, int column) { this.row = row; this.column = column; }
		public class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }
		public class_7913 method_47320(Supplier<class_1799> icon) { this.iconSupplier = icon; return this; }
		public class_7913 method_47317(class_7914 collector) { this.entryCollector = collector; return this; }
		public class_1761 method_47324() { return new class_1761(row, column, displayName, iconSupplier, entryCollector); }
	}
}
