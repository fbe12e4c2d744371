// Stand-in for Minecraft's CustomPayload: a network payload that names its type id.
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	// CustomPayload.Id: the payload type's identifier.
	record class_9154<T extends class_8710>(class_2960 comp_2242) {
		@Override public String toString() { return comp_2242.toString(); }
	}

	// CustomPayload.Type: an id paired with its packet codec (what payload type registries return).
	record class_9155<B, T extends class_8710>(class_9154<T> comp_2243, class_9139<B, T> comp_2244) {}
}
