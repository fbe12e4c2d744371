// Stand-in for Minecraft's Equipment: items worn in an equipment slot, equipped by use with a swap.
package net.minecraft;

public interface class_5151 {
	class_1304 method_7685();
	default class_6880<class_3414> method_31570() { return class_3417.field_14883; }

	default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 held = user.method_5998(hand);
		class_1304 slot = method_7685();
		class_1799 worn = user.method_6118(slot);
		if (class_1799.method_7973(held, worn)) return class_1271.method_22431(held);
		class_1799 back = worn.method_7960() ? held : worn.method_51164();
		class_1799 equipped = user.method_7337() ? held.method_7972() : held.method_51164();
		user.method_5673(slot, equipped);
		return class_1271.method_29237(back, world.method_8608());
	}
}
