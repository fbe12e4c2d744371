// Stand-in for Fabric API's item group builder access.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

public final class FabricItemGroup {
	/** A builder for a group outside the vanilla creative rows (row null, column -1), as Fabric makes it. */
	public static class_1761.class_7913 builder() {
		return new class_1761.class_7913(null, -1);
	}
}
