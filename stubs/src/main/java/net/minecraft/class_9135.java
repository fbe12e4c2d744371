// Stand-in for Minecraft's PacketCodecs: the primitive codecs this mod uses, over the packet buffer.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9135 {
	class_9139<class_2540, Boolean> field_48547 = of(class_2540::readBoolean, class_2540::method_52964); // BOOL
	class_9139<class_2540, Integer> field_48550 = of(class_2540::readInt, class_2540::method_53002); // INTEGER (4 bytes)
	class_9139<class_2540, Long> field_48551 = of(class_2540::method_10792, class_2540::method_10791); // VAR_LONG
	class_9139<class_2540, Float> field_48552 = of(class_2540::readFloat, class_2540::method_52941); // FLOAT
	class_9139<class_2540, String> field_48554 = of(b -> b.method_19772(32767), class_2540::method_10814); // STRING (max 32767 chars)

	private static <V> class_9139<class_2540, V> of(Function<class_2540, V> read, BiConsumer<class_2540, V> write) {
		return new class_9139<>() {
			public V decode(class_2540 buf) { return read.apply(buf); }
			public void encode(class_2540 buf, V value) { write.accept(buf, value); }
		};
	}
}
