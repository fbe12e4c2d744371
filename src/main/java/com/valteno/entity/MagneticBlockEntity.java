/*
 * An entity standing in for a block lifted by a player's magnet, holding the block state, owner
 * UUID and released flag in synced data. While it is held, each server tick moves it at most 0.8
 * blocks toward a point 2.75 blocks along the owner's look, colliding with terrain and refusing to
 * enter unloaded chunks; clients only interpolate toward positions the server sends. Once released
 * by a missing owner, by stopping use of the magnet or by distance, or after a reload, it retries
 * MagnetPlacement every 10 ticks while its owner is present. Two placement flags stop it being
 * placed twice before it discards itself.
 */
package com.valteno.entity;

import com.valteno.magnet.MagnetController;
import com.valteno.magnet.MagnetPlacement;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1313;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7924;

/**
 * Block carried by a player's magnet. The server moves it toward the owner's aim; clients interpolate
 * its position.
 */
public final class MagneticBlockEntity extends class_1297 {
	private static final class_2940<class_2680> STATE = class_2945.method_12791(MagneticBlockEntity.class,
			class_2943.field_13312);
	private static final class_2940<Optional<UUID>> OWNER = class_2945.method_12791(MagneticBlockEntity.class,
			class_2943.field_13313);
	private static final class_2940<Boolean> RELEASED = class_2945.method_12791(MagneticBlockEntity.class,
			class_2943.field_13323);

	/**
	 * Saved and restored as a packed long alongside the other fields.
	 */
	private class_2338 source = class_2338.field_10980;
	/**
	 * Set by beginPlacement and cleared by endPlacement; placementComplete only goes from false to
	 * true apart from loading NBT.
	 */
	private boolean placementInProgress;
	private boolean placementComplete;
	private class_1268 sourceHand = class_1268.field_5808;
	/**
	 * Client-only interpolation state, written by the position-update callback and consumed one
	 * step per tick.
	 */
	private int lerpSteps;
	private class_243 lerpTarget = class_243.field_1353;

	public MagneticBlockEntity(class_1299<? extends MagneticBlockEntity> type, class_1937 world) {
		super(type, world);
		// Gravity is off, so only tickForOwner moves the block.
		method_5875(true);
	}

	public MagneticBlockEntity(class_3218 world, class_3222 owner, class_2338 source, class_2680 state) {
		this(ModEntities.MAGNETIC_BLOCK, world);
		this.source = source.method_10062();
		this.sourceHand = owner.method_6058();
		field_6011.method_12778(STATE, state);
		field_6011.method_12778(OWNER, Optional.of(owner.method_5667()));
		// Starts 0.01 above the floor of the block it came from.
		method_33574(class_243.method_24955(source).method_1031(0.0, 0.01, 0.0));
	}

	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(STATE, class_2246.field_10340.method_9564())
			.method_56912(OWNER, Optional.empty())
			.method_56912(RELEASED, false);
	}

	public class_2680 blockState() {
		return field_6011.method_12789(STATE);
	}

	public class_1268 sourceHand() {
		return sourceHand;
	}

	public Optional<UUID> ownerUuid() {
		return field_6011.method_12789(OWNER);
	}

	public boolean isReleased() {
		return field_6011.method_12789(RELEASED);
	}

	/**
	 * Zeroing velocity leaves a dropped block where it is.
	 */
	public void release() {
		field_6011.method_12778(RELEASED, true);
		method_18799(class_243.field_1353);
	}

	public void releaseAndPlace(class_3222 player) {
		release();
		placeReleased(player);
	}

	/**
	 * Succeeds once per placement: only on the server, while not removed, and while no placement
	 * is running or done.
	 */
	public boolean beginPlacement() {
		if (method_37908().field_9236 || method_31481() || placementInProgress || placementComplete) return false;
		placementInProgress = true;
		return true;
	}

	public void endPlacement() {
		placementInProgress = false;
	}

	/**
	 * Repeat calls and calls after removal do nothing, so the transfer sound plays once.
	 */
	public void completePlacement(class_3222 player) {
		if (placementComplete || method_31481()) return;
		placementComplete = true;
		MagnetController.playTransferSound(player);
		method_31472();
	}

	private void placeReleased(class_3222 player) {
		// Skipped while another placement runs; a null site places nothing and a later tick
		// retries.
		if (method_31481() || placementComplete || placementInProgress) return;
		class_2338 target = MagnetPlacement.findSite(player, this);
		if (target != null) MagnetPlacement.place(player, this, target);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (placementComplete) {
			if (!method_37908().field_9236) method_31472();
			return;
		}
		if (method_37908().field_9236) {
			// Each tick covers 1/n of the remaining gap, so with 3 steps it moves 1/3, then 1/2,
			// then all that is left, ending exactly on the target.
			if (lerpSteps > 0) method_33574(method_19538().method_35590(lerpTarget, 1.0 / lerpSteps--));
			return;
		}
		var world = (class_3218) method_37908();
		// The owner is looked up among online players by UUID, so an offline owner gives null and
		// the block is released.
		var player = ownerUuid().map(id -> world.method_8503().method_3760().method_14602(id)).orElse(null);
		if (player == null || !player.method_5805() || player.method_37908() != world) {
			release();
			method_18799(class_243.field_1353);
			MagnetController.forget(this);
			return;
		}
		tickForOwner(player);
	}

	public void tickForOwner(class_3222 player) {
		if (method_31481() || method_37908().field_9236) return;
		// Calls for another player, or for an owner in a different world, are ignored.
		if (ownerUuid().filter(player.method_5667()::equals).isEmpty() || player.method_37908() != method_37908()) return;
		// Letting go of the magnet, or switching away from it, releases the block and tries to
		// place it straight away.
		if (!isReleased() && (!player.method_6115() || !player.method_6030().method_31574(ModItems.MAGNEZONE_MAGNET))) {
			releaseAndPlace(player);
			return;
		}
		if (isReleased()) {
			// Placement retries every 10 ticks of entity age rather than every tick.
			if (field_6012 % 10 == 0) placeReleased(player);
			return;
		}
		class_243 goal = player.method_33571().method_1019(player.method_5828(1.0F).method_1021(2.75)).method_1031(0.0, -0.5, 0.0);
		// Beyond 140 blocks the block is released but not placed this tick.
		if (player.method_5858(this) > 140.0 * 140.0) { release(); return; }
		class_243 delta = goal.method_1020(method_19538());
		double distance = delta.method_1033();
		// The step is capped at 0.8: a goal 2 blocks away scales delta by 0.4. Under 0.005 it
		// stays still.
		class_243 movement = distance < 0.005 ? class_243.field_1353 : delta.method_1021(Math.min(0.8, distance) / distance);
		class_238 swept = method_5829().method_18804(movement).method_1014(0.01);
		var world = (class_3218) method_37908();
		// Don't move into chunks that aren't loaded.
		for (int x = (int) Math.floor(swept.field_1323) >> 4; x <= (int) Math.floor(swept.field_1320) >> 4; x++) {
			for (int z = (int) Math.floor(swept.field_1321) >> 4; z <= (int) Math.floor(swept.field_1324) >> 4; z++) {
				if (!world.method_8393(x, z)) { method_18799(class_243.field_1353); return; }
			}
		}
		method_18799(movement);
		// Moving with collision stops the block at terrain, and the velocity flag makes trackers
		// receive the change.
		method_5784(class_1313.field_6308, movement);
		field_6037 = true;
	}

	/**
	 * Increments below 1 become 1, so the next client tick snaps to the target.
	 */
	public void method_5759(double x, double y, double z, float yaw, float pitch, int increments) {
		lerpTarget = new class_243(x, y, z);
		lerpSteps = Math.max(1, increments);
	}

	public boolean method_5675() {
		return false;
	}

	public boolean method_5753() {
		return true;
	}

	@Override
	public void method_5650(class_1297.class_5529 reason) {
		super.method_5650(reason);
		// Server-side removal for any reason also unregisters the block from MagnetController.
		if (!method_37908().field_9236) MagnetController.forget(this);
	}

	protected void method_5652(class_2487 nbt) {
		nbt.method_10566("BlockState", class_2512.method_10686(blockState()));
		ownerUuid().ifPresent(uuid -> nbt.method_25927("Owner", uuid));
		nbt.method_10544("Source", source.method_10063());
		nbt.method_10556("Released", isReleased());
		nbt.method_10556("PlacementComplete", placementComplete);
		nbt.method_10556("OffHand", sourceHand == class_1268.field_5810);
	}

	protected void method_5749(class_2487 nbt) {
		field_6011.method_12778(STATE, class_2512.method_10681(method_37908().method_30349().method_46762(class_7924.field_41254),
			nbt.method_10562("BlockState")));
		field_6011.method_12778(OWNER, nbt.method_25928("Owner") ? Optional.of(nbt.method_25926("Owner")) : Optional.empty());
		source = class_2338.method_10092(nbt.method_10537("Source"));
		// A loaded block is always released and never resumes following; it only tries to place
		// itself.
		field_6011.method_12778(RELEASED, true);
		placementComplete = nbt.method_10577("PlacementComplete");
		sourceHand = nbt.method_10577("OffHand") ? class_1268.field_5810 : class_1268.field_5808;
		placementInProgress = false;
		method_5875(true);
	}
}
