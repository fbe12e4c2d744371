/*
 * A thrown dagger projectile that flies under its own drag and gravity, pierces the living
 * entities along each step's path and embeds where it meets a block, then waits to be picked up or
 * dropped as an item. On the server, each tick either advances the flight or checks the embedded
 * state. The impact pose goes into a tracked compound, and the client pins the dagger to it in its
 * tick and in its position, velocity and interpolation handlers. The thrown item stack is carried
 * in `stored`; emptying it and discarding the entity go together, so the stack is handed out only
 * once. Flight and ground counters, the support block, the recovery window and the set of entities
 * already hit are written to NBT and read back.
 */
package com.valteno.entity;

import com.valteno.combat.AegisCombat;
import com.valteno.combat.DaggerRiposte;
import com.valteno.combat.DaggerThrow;
import com.valteno.registry.ModEffects;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_265;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class SeviperDaggerEntity extends class_1676 {
	/**
	 * Per-tick gravity subtracted from vertical velocity in air and in water by nextVelocity.
	 */
	public static final double GRAVITY = 0.035;
	/**
	 * Per-tick horizontal and vertical multiplier in air; water uses 0.8 instead.
	 */
	public static final double DRAG = 0.995;
	/**
	 * Ticks spent flying, kept in tracked data; past 1200 the dagger drops.
	 */
	private static final class_2940<Integer> FLIGHT = class_2945.method_12791(SeviperDaggerEntity.class, class_2943.field_13327);
	/**
	 * Impact pose (X, Y, Z, Yaw, Pitch); an empty compound means the dagger is in flight, since
	 * embedded() only tests for the X key.
	 */
	private static final class_2940<class_2487> EMBEDDED = class_2945.method_12791(SeviperDaggerEntity.class, class_2943.field_13318);
	/**
	 * Block the dagger stuck into, checked every 10 embedded ticks.
	 */
	private class_2338 support = class_2338.field_10980;
	/**
	 * Ticks spent embedded; pickup needs at least 10, and after 6000 the dagger drops.
	 */
	private int groundTicks;
	/**
	 * World time until which pickup arms a riposte, set 100 ticks after impact.
	 */
	private long recoveryUntil;
	private class_1799 stored = class_1799.field_8037;
	private boolean creative;
	/**
	 * UUIDs already struck, so each entity takes damage at most once per throw, even after a save
	 * and reload.
	 */
	private final Set<UUID> hit = new HashSet<>();
	/**
	 * Remaining client interpolation steps toward destination, 1 to 3 when set.
	 */
	private int lerpSteps;
	private class_243 destination = class_243.field_1353;

	public SeviperDaggerEntity(class_1299<? extends SeviperDaggerEntity> type, class_1937 world) {
		super(type, world); method_5875(true);
	}

	public SeviperDaggerEntity(class_3218 world, class_1657 owner, class_1799 stack, boolean creative) {
		this(world, owner, stack, creative, 0.57F);
	}

	/**
	 * Spawns 0.18 below the owner's eyes, moving along the look vector at DaggerThrow.speed(power)
	 * with 0.08 extra lift.
	 */
	public SeviperDaggerEntity(class_3218 world, class_1309 owner, class_1799 stack, boolean creative, float power) {
		this(ModEntities.SEVIPER_DAGGER, world);
		method_7432(owner);
		stored = stack;
		this.creative = creative;
		// Clears any riposte state on the thrown stack so that only a quick pickup re-arms it.
		DaggerRiposte.clear(stored);
		method_33574(owner.method_33571().method_1031(0, -0.18, 0));
		method_18799(owner.method_5828(1).method_1021(DaggerThrow.speed(power)).method_1031(0, 0.08, 0));
		faceVelocity();
	}

	/**
	 * Both values start as flight: zero ticks and an empty impact compound.
	 */
	@Override protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(FLIGHT, 0); builder.method_56912(EMBEDDED, new class_2487());
	}
	public boolean embedded() { return field_6011.method_12789(EMBEDDED).method_10545("X"); }
	public float embeddedYaw() { return embedded() ? field_6011.method_12789(EMBEDDED).method_10583("Yaw") : method_36454(); }
	public float embeddedPitch() { return embedded() ? field_6011.method_12789(EMBEDDED).method_10583("Pitch") : method_36455(); }
	/**
	 * Stores the current position and rotation as the impact pose; the tracked-data update reaches
	 * clients, which then pin to it.
	 */
	private void saveImpact() {
		class_2487 nbt = new class_2487();
		nbt.method_10549("X", method_23317()); nbt.method_10549("Y", method_23318()); nbt.method_10549("Z", method_23321());
		nbt.method_10548("Yaw", method_36454()); nbt.method_10548("Pitch", method_36455());
		field_6011.method_12778(EMBEDDED, nbt);
	}
	/** Pins the dagger to its saved impact pose and clears any interpolation. */
	private void restoreImpact() {
		// Setting both previous and last-render coordinates to the current ones removes any
		// visible slide from the old frame.
		class_2487 e = field_6011.method_12789(EMBEDDED); method_5814(e.method_10574("X"), e.method_10574("Y"), e.method_10574("Z"));
		method_5710(embeddedYaw(), embeddedPitch()); method_18799(class_243.field_1353); lerpSteps = 0;
		field_6014 = field_6038 = method_23317(); field_6036 = field_5971 = method_23318(); field_5969 = field_5989 = method_23321(); field_5982 = method_36454(); field_6004 = method_36455();
	}
	/**
	 * Pins the pose as soon as a client receives a non-empty impact compound.
	 */
	@Override public void method_5674(class_2940<?> data) { super.method_5674(data); if (EMBEDDED.equals(data) && embedded()) restoreImpact(); }
	/**
	 * Server velocity packets are ignored while embedded so the blade stays still.
	 */
	@Override public void method_5750(double x, double y, double z) { if (embedded()) restoreImpact(); else super.method_5750(x, y, z); }

	/**
	 * Yaw is atan2(x, z) and pitch is atan2(y, horizontal length); for velocity (0, -1, 1), yaw is
	 * 0 and pitch is -45 degrees.
	 */
	private void faceVelocity() {
		class_243 v = method_18798();
		method_5710((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)), (float) Math.toDegrees(Math.atan2(v.field_1351, v.method_37267())));
	}

	/**
	 * Also copies the new rotation into the previous-tick rotation so the first rendered frame
	 * does not swing.
	 */
	public void launch(class_243 velocity) { method_18799(velocity); faceVelocity(); field_5982 = method_36454(); field_6004 = method_36455(); }

	/** Unit vector along the blade, from the current yaw and pitch. */
	public class_243 bladeDirection() {
		// The inverse of faceVelocity: yaw 0 and pitch -45 give (0, -0.707, 0.707).
		double yaw = Math.toRadians(method_36454()), pitch = Math.toRadians(method_36455());
		return new class_243(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public int flightTicks() { return field_6011.method_12789(FLIGHT); }
	public class_1799 storedStack() { return stored; }
	/**
	 * True only while embedded and within 100 ticks of impact.
	 */
	public boolean quickRecovery() { return embedded() && recoveryUntil > method_37908().method_8510(); }
	/**
	 * Colour used when the dagger glows.
	 */
	@Override public int method_22861() { return 0xB34DFF; }

	/**
	 * The argument is a squared distance, so the dagger renders up to 128 blocks away.
	 */
	@Override public boolean method_5640(double distance) { return distance < 16384; }

	/**
	 * Example: (1, 0, 0) becomes (0.995, -0.035, 0) in air and (0.8, -0.035, 0) in water.
	 */
	public static class_243 nextVelocity(class_243 velocity, boolean water) {
		return velocity.method_1021(water ? 0.8 : DRAG).method_1031(0, -GRAVITY, 0);
	}

	@Override public void method_5773() {
		super.method_5773();
		// Clients do no physics: they stay pinned when embedded, or else move 1/lerpSteps of the
		// way to the server position, so three steps cover 1/3, then 1/2 of the rest, then all of
		// it.
		if (method_37908().field_9236) {
			if (embedded()) restoreImpact();
			else if (lerpSteps > 0) { method_33574(method_19538().method_35590(destination, 1 / (double) lerpSteps)); lerpSteps--; }
			return;
		}
		// A dagger with no stack, such as one already picked up or loaded with an invalid item,
		// just disappears.
		if (stored.method_7960()) { method_31472(); return; }
		if (embedded()) {
			// Keeps the glowing flag in step with the quick-recovery window, so the glow ends 100
			// ticks after impact.
			groundTicks++; if (method_5851() != quickRecovery()) method_5834(quickRecovery());
			if (groundTicks % 10 == 0) {
				// Drop once the supporting block no longer holds the blade tip.
				class_265 shape = method_37908().method_8320(support).method_26220(method_37908(), support);
				// Sample point 0.03 along the blade, relative to the support block so it matches
				// the shape's local boxes, each of which is expanded by 0.001 before the test.
				class_243 point = method_19538().method_1019(bladeDirection().method_1021(0.03)).method_1020(class_243.method_24954(support));
				if (groundTicks > 6000 || shape.method_1090().stream().noneMatch(box -> box.method_1014(1e-3).method_1006(point))) drop();
			}
			return;
		}
		field_6011.method_12778(FLIGHT, flightTicks() + 1);
		// Drops after 1200 flight ticks or when within one block of the world's bottom.
		if (flightTicks() > 1200 || method_23318() < method_37908().method_31607() + 1) { drop(); return; }
		// The step runs from the current position to position plus velocity; an end point in an
		// unloaded chunk or outside the world border turns the dagger into an item instead.
		class_243 start = method_19538(), end = start.method_1019(method_18798());
		if (!method_37908().method_22340(class_2338.method_49638(end))
				|| !method_37908().method_8621().method_11952(class_2338.method_49638(end))) { drop(); return; }
		// Block raycast with collision shapes, ignoring fluids; a hit shortens the step to the
		// impact point.
		class_3965 wall = method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
		boolean blocked = wall.method_17783() != class_239.class_240.field_1333;
		class_243 limit = blocked ? wall.method_17784() : end;
		class_1297 owner = method_24921();
		// Candidates lie in the step's box grown by 0.2 and exclude the owner, dead or spectating
		// entities, entities already hit and, for player owners, targets AegisCombat forbids.
		for (class_1309 victim : method_37908().method_8390(class_1309.class, new class_238(start, limit).method_1014(0.2),
				entity -> entity != owner && entity.method_5805() && !entity.method_7325() && !hit.contains(entity.method_5667())
						&& (!(owner instanceof class_1657 player) || AegisCombat.canHit(player, entity)))) {
			// A target counts if the step starts inside its box grown by 0.08, or if the segment
			// enters that box.
			class_238 box = victim.method_5829().method_1014(0.08); Optional<class_243> contact = box.method_1006(start) ? Optional.of(start) : box.method_992(start, limit);
			// Contacts at or beyond the wall hit are skipped, since the blade would reach the
			// block first.
			if (contact.isEmpty() || blocked && start.method_1025(contact.get()) >= start.method_1025(limit)) continue;
			// Recorded before damage, so a target that takes no damage is still not tried again.
			hit.add(victim.method_5667());
			// Poison is applied only when the hit actually deals damage.
			if (victim.method_5643(method_48923().method_48800(this, owner instanceof class_1309 living ? living : null), 4)) {
				victim.method_37222(new class_1293(ModEffects.TOXIC, 250, 1), owner);
			}
		}
		if (blocked) {
			// Embeds at the wall hit point with the blade along the final velocity, resets ground
			// ticks and records the pose before the velocity is zeroed.
			faceVelocity(); method_33574(limit); support = wall.method_17777(); groundTicks = 0; saveImpact();
			// Marks velocity changed so clients get the stop, and opens a 100-tick quick-recovery
			// window.
			method_18799(class_243.field_1353); field_6007 = true; recoveryUntil = method_37908().method_8510() + 100;
			method_5834(true);
			method_37908().method_8396(null, method_24515(), class_3417.field_15104, class_3419.field_15248, 0.65F, 1.35F); return;
		}
		// With no wall hit, the dagger moves the full step and then applies drag and gravity for
		// the next one.
		method_33574(end); method_18799(nextVelocity(method_18798(), method_5799())); faceVelocity();
	}

	@Override public void method_5694(class_1657 player) {
		// Only embedded daggers at least 10 ticks old can be collected, and only on the server by
		// non-spectators.
		if (method_37908().field_9236 || !embedded() || groundTicks < 10 || method_31481() || stored.method_7960() || player.method_7325()) return;
		// Creative throws leave no item; only a creative player can remove them.
		if (creative) { if (player.method_7337()) { stored = class_1799.field_8037; method_31472(); } return; }
		class_1799 recovered = stored.method_7972();
		// A pickup within the quick-recovery window arms the copy for a riposte.
		if (quickRecovery()) DaggerRiposte.arm(recovered);
		// The entity is removed only if the whole copy fits in the inventory; otherwise it stays
		// embedded.
		if (player.method_31548().method_7394(recovered)) {
			player.method_6103(this, 1); stored = class_1799.field_8037; method_31472();
		}
	}
	private void drop() {
		if (method_31481() || stored.method_7960()) return;
		if (creative) { stored = class_1799.field_8037; method_31472(); return; }
		// The item spawns at least one block above the world's bottom, as a copy of the stack,
		// with a 10-tick pickup delay and no motion.
		class_1542 item = new class_1542(method_37908(), method_23317(), Math.max(method_37908().method_31607() + 1, method_23318()), method_23321(), stored.method_7972());
		item.method_6982(10); item.method_18800(0, 0, 0);
		// The stack is kept if spawning fails, so a later drop can try again.
		if (method_37908().method_8649(item)) { stored = class_1799.field_8037; method_31472(); }
	}

	@Override public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
		if (embedded()) { restoreImpact(); return; }
		// Steps are limited to 1 to 3 so client catch-up is quick; embedded daggers skip
		// interpolation and stay pinned.
		destination = new class_243(x, y, z); lerpSteps = Math.clamp(steps, 1, 3); method_5710(yaw, pitch);
	}
	@Override protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// An empty stack is not written, and on reading it becomes empty, so the dagger is
		// discarded on its next server tick.
		if (!stored.method_7960()) nbt.method_10566("Dagger", stored.method_57358(method_56673()));
		nbt.method_10569("Flight", flightTicks()); nbt.method_10556("Creative", creative);
		nbt.method_10556("Embedded", embedded()); nbt.method_10544("Support", support.method_10063());
		nbt.method_10569("GroundTicks", groundTicks); nbt.method_10544("RecoveryUntil", recoveryUntil);
		// The impact compound is copied so the saved data is separate from the tracked value.
		if (embedded()) nbt.method_10566("Impact", field_6011.method_12789(EMBEDDED).method_10553());
		class_2499 ids = new class_2499();
		for (UUID id : hit) ids.add(class_2519.method_23256(id.toString()));
		nbt.method_10566("Hits", ids);
	}
	@Override protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		// Only a dagger item is accepted, and the count is forced to 1.
		stored = class_1799.method_57360(method_56673(), nbt.method_10562("Dagger")).filter(stack -> stack.method_31574(ModItems.SEVIPER_DAGGER)).map(stack -> stack.method_46651(1)).orElse(class_1799.field_8037);
		// Flight is clamped to 0..1201, so a value past the limit drops on the next flight tick.
		field_6011.method_12778(FLIGHT, Math.clamp(nbt.method_10550("Flight"), 0, 1201)); creative = nbt.method_10577("Creative");
		if (nbt.method_10577("Embedded")) {
			// Tag type 10 is a compound; without one, the current pose from the base read becomes
			// the impact.
			if (nbt.method_10573("Impact", 10)) field_6011.method_12778(EMBEDDED, nbt.method_10562("Impact").method_10553());
			else saveImpact();
		} else field_6011.method_12778(EMBEDDED, new class_2487());
		// Ground ticks are clamped to 0..6001, and the glow is restored from the loaded recovery
		// time.
		support = class_2338.method_10092(nbt.method_10537("Support")); groundTicks = Math.clamp(nbt.method_10550("GroundTicks"), 0, 6001);
		recoveryUntil = nbt.method_10537("RecoveryUntil"); method_5834(quickRecovery()); hit.clear();
		// Reads the string list (type 8) and skips entries that are not valid UUIDs.
		for (class_2520 id : nbt.method_10554("Hits", 8)) try { hit.add(UUID.fromString(id.method_10714())); } catch (IllegalArgumentException ignored) { }
	}
}
