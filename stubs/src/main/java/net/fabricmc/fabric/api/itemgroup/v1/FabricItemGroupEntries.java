// Stand-in for Fabric API's item group entries collector: records the group's stacks in display order.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_1935;

public class FabricItemGroupEntries {
	public final List<class_1799> displayStacks;

	public FabricItemGroupEntries(List<class_1799> displayStacks) {
		this.displayStacks = displayStacks;
	}

	public void prepend(class_1799 stack) {
		displayStacks.add(0, stack);
	}

	public void prepend(class_1935 item) {
		prepend(new class_1799(item));
	}
}
