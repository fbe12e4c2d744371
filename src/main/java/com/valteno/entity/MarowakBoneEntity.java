/*
 * Simulates a thrown bone that flies a fixed curved arc from the thrower's eye for OUTBOUND_TICKS,
 * then retraces the waypoints it recorded back to its owner, who catches it and gets the thrown
 * stack back. The server tick drives every step. outboundPoint gives each target point, and
 * moveChecked sweeps each step against blocks, the owner's catch box and living targets.
 * beginReturn, deliver and drop then change state. Only the RETURNING flag is synced as tracked
 * data; clients just snap to the last position they received. All flight state, including path and
 * hit ids, is saved and clamped again on load.
 */
package com.valteno.entity;

import com.valteno.combat.BoneThrow;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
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
import net.minecraft.class_2489;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class MarowakBoneEntity extends class_1676 {
	/**
	 * Length of the outbound leg in ticks; path holds at most this plus one points: the origin,
	 * then one point per outbound tick.
	 */
	public static final int OUTBOUND_TICKS = 16;
	/**
	 * Limit on total ticks in the air; once flight passes it, the tick drops the bone as an item
	 * wherever it is.
	 */
	public static final int MAX_FLIGHT_TICKS = 200;
	public static final float DAMAGE = 5.0F;

	/**
	 * Synced boolean, registered as false in method_5693, set by beginReturn and on load; it
	 * chooses between the outbound and return branches of the tick.
	 */
	private static final class_2940<Boolean> RETURNING =
		class_2945.method_12791(MarowakBoneEntity.class, class_2943.field_13323);

	/**
	 * Empty means the bone was already delivered or dropped; the tick then discards the entity,
	 * and deliver and drop do nothing.
	 */
	private class_1799 stored = class_1799.field_8037;
	private class_243 origin = class_243.field_1353;
	/**
	 * Unit look vector of the owner at throw time; the arc advances along it.
	 */
	private class_243 forward = new class_243(0, 0, 1);
	/**
	 * Horizontal vector from the owner's yaw, perpendicular to forward; for yaw 0 it is (-1, 0,
	 * 0).
	 */
	private class_243 side = new class_243(1, 0, 0);
	/**
	 * Outbound waypoints; the return leg pops them from the end so the bone flies the same route
	 * backwards.
	 */
	private final ArrayList<class_243> path = new ArrayList<>();
	/**
	 * UUIDs already struck on the current leg; beginReturn clears it, so a target can be hit once
	 * going out and once coming back.
	 */
	private final Set<UUID> hits = new HashSet<>();
	/**
	 * Ticks on the server since the throw, counted across both legs.
	 */
	private int flight;
	private int outbound;
	/**
	 * Hotbar index selected at throw time, used by deliver to put the bone back.
	 */
	private int slot;
	private float power;
	private int curve;
	private boolean offhand;
	/**
	 * Set when the owner throws from creative; nothing is then returned or dropped.
	 */
	private boolean creativeCopy;
	/**
	 * Pending client-side position; lerpSteps is 1 while lerpTarget has not yet been applied.
	 */
	private int lerpSteps;
	private class_243 lerpTarget = class_243.field_1353;
	/**
	 * Countdown after a catch before deliver runs; 0 means no catch is in progress.
	 */
	private int catchTicks;

	public MarowakBoneEntity(class_1299<? extends MarowakBoneEntity> type, class_1937 world) {
		super(type, world);
		method_5875(true);
	}

	public MarowakBoneEntity(class_3218 world, class_3222 owner, class_1799 stack, class_1268 hand) {
		this(world, owner, stack, hand, 0, 0);
	}

	public MarowakBoneEntity(class_3218 world, class_3222 owner, class_1799 stack, class_1268 hand, float power, int curve) {
		this(ModEntities.MAROWAK_BONE, world);
		// Math.clamp passes NaN through, so non-finite power is replaced by 0 before clamping into
		// 0..1.
		this.power = Float.isFinite(power) ? Math.clamp(power, 0, 1) : 0;
		// -1 and 1 bend the arc to opposite sides; 0 flies straight.
		this.curve = Math.clamp(curve, -1, 1);
		method_7432(owner);
		stored = stack;
		offhand = hand == class_1268.field_5810;
		slot = owner.method_31548().field_7545;
		creativeCopy = owner.method_7337();
		forward = owner.method_5720().method_1029();
		side = new class_243(-Math.cos(Math.toRadians(owner.method_36454())), 0, -Math.sin(Math.toRadians(owner.method_36454())));
		// Start point sits 0.15 below the owner's eye.
		origin = owner.method_33571().method_1031(0, -0.15, 0);
		method_33574(origin);
		path.add(origin);
		// Initial velocity points at the tick-1 arc point, giving the entity a direction before
		// its first tick.
		method_18799(outboundPoint(1).method_1020(origin));
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(RETURNING, false);
	}

	public boolean returning() {
		return field_6011.method_12789(RETURNING);
	}

	public class_1799 storedStack() {
		return stored;
	}

	public int flightTicks() {
		return flight;
	}

	public float power() {
		return power;
	}

	public int curve() {
		return curve;
	}

	@Override
	public boolean method_5640(double squaredDistance) {
		// Renders within 128 blocks, compared in squared distance.
		return squaredDistance < 128 * 128;
	}

	// Point on the curved outbound arc: forward by range, bent sideways by a sine bulge.
	private class_243 outboundPoint(int tick) {
		// t runs 0..1 over the leg; at tick 8, t = 0.5 and the sine is 1, so the side offset peaks
		// at curve * (2.8 + 2.2 * power), which is 5 blocks at full power. At tick 16 the sine is
		// 0 and the point lies on the forward line at full range.
		double t = Math.clamp(tick / (double)OUTBOUND_TICKS, 0, 1);
		return origin.method_1019(forward.method_1021(BoneThrow.range(power) * t))
			.method_1019(side.method_1021(curve * (2.8 + 2.2 * power) * Math.sin(Math.PI * t)));
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Clients only apply the last tracked position; every rule below runs on the server.
		if (method_37908().field_9236) {
			applyTrackedPosition();
			return;
		}
		if (stored.method_7960()) {
			method_31472();
			return;
		}
		// flight is only incremented once the owner checks pass.
		if (!(method_24921() instanceof class_1657 owner) || !owner.method_5805() || owner.method_7325()
			|| owner.method_37908() != method_37908() || ++flight > MAX_FLIGHT_TICKS) {
			drop();
			return;
		}
		// After a catch the bone stays put for the countdown; deliver runs when it reaches zero,
		// two ticks after the catch.
		if (catchTicks > 0) {
			if (--catchTicks == 0) deliver(owner);
			return;
		}
		if (!returning()) {
			class_243 next = outboundPoint(++outbound);
			// An unloaded or out-of-bounds next point turns the bone back early instead of moving
			// there.
			if (!loaded(next)) {
				beginReturn();
				return;
			}
			if (!moveChecked(next, owner)) {
				beginReturn();
				return;
			}
			// Records the position actually reached, so the return leg follows the same route.
			path.add(method_19538());
			if (outbound >= OUTBOUND_TICKS) beginReturn();
		} else {
			// Retrace the recorded outbound path back towards the thrower.
			while (!path.isEmpty() && path.getLast().method_1025(method_19538()) < 4.0E-4) path.removeLast();
			// Every waypoint was consumed without reaching the owner's catch box, so the bone
			// falls at the throw origin.
			if (path.isEmpty()) {
				drop();
				return;
			}
			class_243 target = path.getLast();
			class_243 difference = target.method_1020(method_19538());
			// Return speed is capped at 1.4 blocks per tick; a waypoint 3 blocks off takes a 1.4
			// step, while one 1 block off is reached exactly.
			class_243 next = method_19538().method_1019(difference.method_1033() <= 1.4 ? difference : difference.method_1029().method_1021(1.4));
			// moveChecked returns false on a catch after setting catchTicks, so only a real
			// obstruction drops the bone.
			if (!loaded(next) || !moveChecked(next, owner)) {
				if (catchTicks == 0) drop();
				return;
			}
		}
	}

	/**
	 * True only inside a loaded chunk, the world border and the build height range.
	 */
	private boolean loaded(class_243 point) {
		class_2338 pos = class_2338.method_49638(point);
		return method_37908().method_22340(pos)
			&& method_37908().method_8621().method_11952(pos)
			&& pos.method_10264() >= method_37908().method_31607()
			&& pos.method_10264() < method_37908().method_31600();
	}

	/**
	 * Moves one segment, returning true only when it is travelled in full without hitting a block
	 * or being caught.
	 */
	private boolean moveChecked(class_243 next, class_1657 owner) {
		class_243 start = method_19538();
		class_3965 wall = method_37908().method_17742(new class_3959(start, next, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
		boolean blocked = wall.method_17783() != class_239.class_240.field_1333;
		class_243 end = blocked ? wall.method_17784() : next;
		// On the return leg a catch counts where the segment enters the owner's box grown by 0.2,
		// or at the start if already inside.
		class_238 catchBox = owner.method_5829().method_1014(0.2);
		Optional<class_243> catchPoint = returning() ? (catchBox.method_1006(start) ? Optional.of(start) : catchBox.method_992(start, end)) : Optional.empty();
		// A catch behind a wall hit does not count; the small epsilon lets it win a tie at the
		// wall point.
		boolean caught = catchPoint.isPresent() && (!blocked || start.method_1025(catchPoint.get()) < start.method_1025(end) - 1.0E-5);
		if (caught) end = catchPoint.get();
		var contacts = new ArrayList<Map.Entry<class_1309, class_243>>();
		// Candidates must be living, not the owner, not spectators, not allied per method_5722 and
		// not already hit. Players must also be out of creative and pass owner.method_7256.
		for (class_1309 target : method_37908().method_8390(class_1309.class, new class_238(start, end).method_1014(0.3), e -> e != owner
			&& e.method_5805()
			&& !e.method_7325()
			&& !owner.method_5722(e)
			&& !hits.contains(e.method_5667())
			&& (!(e instanceof class_1657 p) || !p.method_7337() && owner.method_7256(p)))) {
			// Boxes are grown by 0.18, and the entry point along the segment is found, or the
			// start if it is already inside.
			class_238 box = target.method_5829().method_1014(0.18);
			Optional<class_243> point = box.method_1006(start) ? Optional.of(start) : box.method_992(start, end);
			point.ifPresent(hit -> contacts.add(Map.entry(target, hit)));
		}
		// Contacts are resolved nearest first along the segment.
		contacts.sort(Comparator.comparingDouble(e -> start.method_1025(e.getValue())));
		for (var contact : contacts) {
			// Targets at or past the wall contact are shielded by it.
			if (blocked && start.method_1025(contact.getValue()) >= start.method_1025(end) - 1.0E-5) continue;
			class_1309 target = contact.getKey();
			// Recorded before damage, so a rejected hit is not retried on this leg.
			hits.add(target.method_5667());
			if (target.method_5643(method_48923().method_48800(this, owner), BoneThrow.damage(power))) {
				// Knockback is 0.22 horizontally along the travel direction plus 0.08 upward.
				class_243 push = end.method_1020(start).method_1029().method_1021(0.22);
				target.method_5762(push.field_1352, 0.08, push.field_1350);
				target.field_6037 = true;
				method_37908().method_8396(null, target.method_24515(), ModSounds.BONE_HIT, owner.method_5634(), 0.7f, 0.95f);
			}
		}
		method_18799(end.method_1020(start));
		// Nudged 0.015 off the hit face so the next raycast does not start inside the block.
		method_33574(blocked && !caught ? end.method_1031(wall.method_17780().method_10148() * 0.015, wall.method_17780().method_10164() * 0.015, wall.method_17780().method_10165() * 0.015) : end);
		if (caught) {
			catchTicks = 2;
			method_18799(class_243.field_1353);
			return false;
		}
		return !blocked;
	}

	private void beginReturn() {
		// Hits are cleared so targets struck going out can be struck again on the way back.
		field_6011.method_12778(RETURNING, true);
		hits.clear();
	}

	private void deliver(class_1657 owner) {
		// Guards against a second delivery after the stack was cleared or the entity removed.
		if (stored.method_7960() || method_31481()) return;
		if (!creativeCopy) {
			class_1268 hand = offhand ? class_1268.field_5810 : class_1268.field_5808;
			// Back to the throwing hand if it is empty; for the main hand, only while the same
			// hotbar slot is still selected.
			if (owner.method_5998(hand).method_7960() && (offhand || owner.method_31548().field_7545 == slot)) {
				owner.method_6122(hand, stored);
			} else if (!offhand && slot >= 0 && slot < 9 && owner.method_31548().method_5438(slot).method_7960()) {
				owner.method_31548().method_5447(slot, stored);
			} else if (!owner.method_31548().method_7394(stored)) {
				drop();
				return;
			}
		}
		stored = class_1799.field_8037;
		method_37908().method_8396(null, owner.method_24515(), ModSounds.BONE_CATCH, owner.method_5634(), 0.5f, 1.15f);
		method_31472();
	}

	private void drop() {
		// Runs at most once, like deliver, for the same reason.
		if (stored.method_7960() || method_31481()) return;
		if (creativeCopy) {
			stored = class_1799.field_8037;
			method_31472();
			return;
		}
		// Y is kept at least one above the world bottom; the spawned item gets a copy of the
		// stack.
		class_1542 item = new class_1542(method_37908(), method_23317(), Math.max(method_37908().method_31607() + 1, method_23318()), method_23321(), stored.method_7972());
		item.method_6982(10);
		item.method_18800(0, 0.05, 0);
		// The stack is cleared only if the spawn succeeded; otherwise the entity keeps it.
		if (method_37908().method_8649(item)) {
			stored = class_1799.field_8037;
			method_31472();
		}
	}

	/**
	 * Steps and rotation are ignored; the target is applied once on the next client tick.
	 */
	public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) {
		lerpTarget = new class_243(x, y, z);
		lerpSteps = 1;
	}

	private void applyTrackedPosition() {
		if (lerpSteps <= 0) return;
		method_33574(lerpTarget);
		lerpSteps = 0;
	}

	private static class_2499 vector(class_243 v) {
		class_2499 list = new class_2499();
		list.add(class_2489.method_23241(v.field_1352));
		list.add(class_2489.method_23241(v.field_1351));
		list.add(class_2489.method_23241(v.field_1350));
		return list;
	}

	private static class_243 vector(class_2487 tag, String key, class_243 fallback) {
		// Expects three doubles (tag type 6); a wrong size or any non-finite part gives the
		// fallback.
		class_2499 list = tag.method_10554(key, 6);
		if (list.size() != 3) return fallback;
		class_243 v = new class_243(list.method_10611(0), list.method_10611(1), list.method_10611(2));
		return Double.isFinite(v.field_1352) && Double.isFinite(v.field_1351) && Double.isFinite(v.field_1350) ? v : fallback;
	}

	@Override
	protected void method_5652(class_2487 tag) {
		super.method_5652(tag);
		// An empty stack is not written, so after loading the entity is discarded on its first
		// tick.
		if (!stored.method_7960()) tag.method_10566("Bone", stored.method_57358(method_56673()));
		tag.method_10569("Flight", flight);
		tag.method_10569("Outbound", outbound);
		tag.method_10569("Slot", slot);
		tag.method_10569("CatchTicks", catchTicks);
		tag.method_10548("Charge", power);
		tag.method_10569("Curve", curve);
		tag.method_10556("Offhand", offhand);
		tag.method_10556("CreativeCopy", creativeCopy);
		tag.method_10556("Returning", returning());
		tag.method_10566("Origin", vector(origin));
		tag.method_10566("Forward", vector(forward));
		tag.method_10566("Side", vector(side));
		class_2499 waypoints = new class_2499();
		for (class_243 point : path) {
			class_2487 entry = new class_2487();
			entry.method_10566("Point", vector(point));
			waypoints.add(entry);
		}
		tag.method_10566("Path", waypoints);
		class_2499 ids = new class_2499();
		for (UUID hit : hits) ids.add(class_2519.method_23256(hit.toString()));
		tag.method_10566("Hits", ids);
	}

	@Override
	protected void method_5749(class_2487 tag) {
		super.method_5749(tag);
		// Only the registered bone item is accepted, and its count is forced to 1.
		stored = class_1799.method_57360(method_56673(), tag.method_10562("Bone"))
			.filter(s -> s.method_31574(ModItems.MAROWAK_BONE))
			.map(s -> s.method_46651(1))
			.orElse(class_1799.field_8037);
		flight = Math.clamp(tag.method_10550("Flight"), 0, MAX_FLIGHT_TICKS);
		outbound = Math.clamp(tag.method_10550("Outbound"), 0, OUTBOUND_TICKS);
		catchTicks = Math.clamp(tag.method_10550("CatchTicks"), 0, 2);
		slot = tag.method_10550("Slot");
		offhand = tag.method_10577("Offhand");
		creativeCopy = tag.method_10577("CreativeCopy");
		field_6011.method_12778(RETURNING, tag.method_10577("Returning"));
		power = Float.isFinite(tag.method_10583("Charge")) ? Math.clamp(tag.method_10583("Charge"), 0, 1) : 0f;
		// A missing Curve key defaults to 1, not 0.
		curve = tag.method_10545("Curve") ? Math.clamp(tag.method_10550("Curve"), -1, 1) : 1;
		// Falls back to the position already loaded by the superclass.
		origin = vector(tag, "Origin", method_19538());
		forward = vector(tag, "Forward", new class_243(0, 0, 1));
		side = vector(tag, "Side", new class_243(1, 0, 0));
		path.clear();
		for (class_2520 value : tag.method_10554("Path", 10)) {
			// Stops adding points after OUTBOUND_TICKS + 1, the most a throw can record.
			if (path.size() > OUTBOUND_TICKS) break;
			path.add(vector((class_2487)value, "Point", method_19538()));
		}
		hits.clear();
		for (class_2520 value : tag.method_10554("Hits", 8)) {
			// At most 128 ids are loaded; malformed UUID strings are skipped.
			if (hits.size() >= 128) break;
			try {
				hits.add(UUID.fromString(value.method_10714()));
			} catch (IllegalArgumentException ignored) {
			}
		}
	}
}
