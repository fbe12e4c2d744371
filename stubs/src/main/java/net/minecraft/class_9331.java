// Stand-in for Minecraft's ComponentType: a data component key with its save codec and network codec.
package net.minecraft;

import com.mojang.serialization.Codec;

public interface class_9331<T> {
	Codec<T> method_57875();
	class_9139<? super class_9129, T> method_57878();
	default boolean method_57877() { return method_57875() == null; }
	static <T> class_9332<T> method_57873() { return new class_9332<>(); }

	class class_9332<T> {
		private Codec<T> codec;
		private class_9139<? super class_9129, T> packetCodec;
		public class_9332<T> method_57881(Codec<T> codec) { this.codec = codec; return this; }
		public class_9332<T> method_57882(class_9139<? super class_9129, T> packetCodec) { this.packetCodec = packetCodec; return this; }
		public class_9331<T> method_57880() {
			Codec<T> c = codec;
			// An unset network codec stays null; Minecraft derives one from the save codec,
			// throwing when neither is set.
			class_9139<? super class_9129, T> p = packetCodec;
			return new class_9331<T>() {
				public Codec<T> method_57875() { return c; }
				public class_9139<? super class_9129, T> method_57878() { return p; }
				@Override public String toString() {
					class_2960 id = class_7923.field_49658.method_10221(this);
					return id == null ? "[unregistered component]" : id.toString();
				}
			};
		}
	}
}
