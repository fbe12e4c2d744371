// Stand-in for Minecraft's ItemEntity: holds a stack, pickup delay and owner, ages and can be picked up; velocity is kept, not applied (no physics).
package net.minecraft;

import com.valteno.mixin.ItemEntityOwnerAccessor;
import java.util.UUID;

public class class_1542 extends class_1297 implements ItemEntityOwnerAccessor {
	private static final class_2940<class_1799> STACK = class_2945.method_12791(class_1542.class, class_2943.field_13322);
	private int itemAge, pickupDelay;
	private UUID owner;

	public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
		method_36456(field_5974.method_43057() * 360f);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(world, x, y, z, stack, world.method_8409().method_43058() * 0.2 - 0.1, 0.2, world.method_8409().method_43058() * 0.2 - 0.1);
	}

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double vx, double vy, double vz) {
		this(class_1299.field_6052, world);
		method_5814(x, y, z); method_18800(vx, vy, vz); method_6979(stack);
	}

	@Override protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(STACK, class_1799.field_8037); }

	public class_1799 method_6983() { return field_6011.method_12789(STACK); }
	public void method_6979(class_1799 stack) { field_6011.method_12778(STACK, stack); }
	public void method_6982(int ticks) { pickupDelay = ticks; }
	public void method_48349(UUID owner) { this.owner = owner; }
	@Override public UUID relics$getPickupOwner() { return owner; }
	@Override public int relics$getPickupDelay() { return pickupDelay; }

	@Override public void method_5773() {
		if (method_6983().method_7960()) { method_31472(); return; }
		super.method_5773();
		if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
		if (itemAge != Short.MIN_VALUE) itemAge++;
		if (!method_37908().field_9236 && itemAge >= 6000) method_31472();
	}

	@Override public void method_5694(class_1657 player) {
		if (method_37908().field_9236 || pickupDelay != 0 || owner != null && !owner.equals(player.method_5667())) return;
		class_1799 stack = method_6983(); int count = stack.method_7947();
		// Unlike Minecraft, no picked-up stat or advancement trigger follows, and an emptied stack
		// is not given its count back after discard.
		if (player.method_31548().method_7394(stack)) {
			player.method_6103(this, count);
			if (stack.method_7960()) method_31472();
		}
	}

	@Override protected void method_5652(class_2487 nbt) {
		// Age and PickupDelay are written as ints, where Minecraft writes shorts; health and
		// thrower are not saved.
		nbt.method_10569("Age", itemAge); nbt.method_10569("PickupDelay", pickupDelay);
		if (owner != null) nbt.method_25927("Owner", owner);
		if (!method_6983().method_7960()) nbt.method_10566("Item", method_6983().method_57358(method_56673()));
	}

	@Override protected void method_5749(class_2487 nbt) {
		itemAge = nbt.method_10550("Age"); pickupDelay = nbt.method_10550("PickupDelay");
		owner = nbt.method_10545("Owner") ? nbt.method_25926("Owner") : null;
		method_6979(nbt.method_10545("Item") ? class_1799.method_57360(method_56673(), nbt.method_10562("Item")).orElse(class_1799.field_8037) : class_1799.field_8037);
		if (method_6983().method_7960()) method_31472();
	}
}
