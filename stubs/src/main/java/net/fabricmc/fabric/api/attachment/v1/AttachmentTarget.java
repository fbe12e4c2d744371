// Stand-in for Fabric API's attachment target (injected into Entity); values live in each AttachmentType's store.
package net.fabricmc.fabric.api.attachment.v1;

public interface AttachmentTarget {
	default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
		A value = type.get(this);
		return value != null ? value : defaultValue;
	}

	/** Sets the value (null removes it) and returns the previous one. */
	default <A> A setAttached(AttachmentType<A> type, A value) {
		return type.set(this, value);
	}

	default <A> A removeAttached(AttachmentType<A> type) {
		return type.set(this, null);
	}
}
