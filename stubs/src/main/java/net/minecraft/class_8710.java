// Stand-in for Minecraft's CustomPayload: a network payload that names its type id.
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	// CustomPayload.Id: the payload type's identifier.
	record class_9154<T extends class_8710>(class_2960 comp_2242) {
		@Override public String toString() { return comp_2242.toString(); }
	}
}
