// Stand-in for Fabric API's key binding helper: keeps every registered binding in a public list.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
	/** Bindings registered so far, in registration order. */
	public static final List<class_304> REGISTERED = new ArrayList<>();

	public static class_304 registerKeyBinding(class_304 binding) {
		for (class_304 b : REGISTERED) if (b.method_1431().equals(binding.method_1431())) throw new IllegalArgumentException("duplicate key binding " + binding.method_1431());
		REGISTERED.add(binding);
		return binding;
	}

	public static class_3675.class_306 getBoundKeyOf(class_304 binding) {
		return binding.boundKey;
	}
}
