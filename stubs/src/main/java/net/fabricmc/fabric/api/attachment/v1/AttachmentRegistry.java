// Stand-in for Fabric API's attachment registry: keeps created attachment types by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class AttachmentRegistry {
	/** Every attachment type created, by id. */
	public static final Map<class_2960, AttachmentType<?>> TYPES = new LinkedHashMap<>();

	public static <A> AttachmentType<A> createPersistent(class_2960 id, Codec<A> codec) {
		if (TYPES.containsKey(id)) throw new IllegalArgumentException("Attachment type " + id + " is already registered");
		AttachmentType<A> type = new AttachmentType<>(id, codec);
		TYPES.put(id, type);
		return type;
	}
}
