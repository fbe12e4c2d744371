// Stand-in for Fabric API's attachment type; it also keeps the attached values, per target object (weakly).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_2960;

public final class AttachmentType<A> {
	private final class_2960 identifier;
	private final Codec<A> persistenceCodec;
	private final Map<Object, A> values = new WeakHashMap<>();

	AttachmentType(class_2960 identifier, Codec<A> persistenceCodec) {
		this.identifier = identifier;
		this.persistenceCodec = persistenceCodec;
	}

	A get(Object target) {
		return values.get(target);
	}

	A set(Object target, A value) {
		return value == null ? values.remove(target) : values.put(target, value);
	}
}
