// Stand-in for Minecraft's BundleContentsComponent: an immutable list of stacks.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.List;

public final class class_9276 {
	public static final class_9276 field_49289 = new class_9276(List.of());
	public static final Codec<class_9276> field_49290 = class_1799.field_24671.listOf().xmap(class_9276::new, c -> c.stacks);
	public static final class_9139<class_9129, class_9276> field_49291 = new class_9139<>() {
		public class_9276 decode(class_9129 buf) {
			int n = buf.method_10816();
			List<class_1799> out = new java.util.ArrayList<>();
			for (int i = 0; i < n; i++) out.add(class_1799.field_48349.decode(buf));
			return new class_9276(out);
		}
		public void encode(class_9129 buf, class_9276 value) {
			buf.method_10804(value.stacks.size());
			for (class_1799 s : value.stacks) class_1799.field_48349.encode(buf, s);
		}
	};
	final List<class_1799> stacks;

	public class_9276(List<class_1799> stacks) { this.stacks = List.copyOf(stacks); }

	public class_1799 method_57422(int index) { return stacks.get(index); }
	public Iterable<class_1799> method_59708() { return stacks.stream().map(class_1799::method_7972).toList(); }
	public int method_57426() { return stacks.size(); }
	public boolean method_57429() { return stacks.isEmpty(); }

	@Override public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof class_9276 other) || other.stacks.size() != stacks.size()) return false;
		for (int i = 0; i < stacks.size(); i++) if (!class_1799.method_7973(stacks.get(i), other.stacks.get(i))) return false;
		return true;
	}
	@Override public int hashCode() { int h = 1; for (class_1799 s : stacks) h = 31 * h + class_1799.hash(s); return h; }
	@Override public String toString() { return "BundleContents" + stacks; }
}
