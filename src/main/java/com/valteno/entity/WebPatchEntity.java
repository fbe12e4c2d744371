/*
 * A web patch entity that sits on the ground, catches nearby living entities and keeps a short
 * WEBBED effect on them while they stay close and in line of sight. All catching and releasing
 * runs on the server. Every fourth tick the patch scans for new targets, checks each held one,
 * then calls publish, which sends the held entities' network ids and a link height to clients
 * through tracked data. On the client, boundIds turns that string into ids and the bloom fields
 * time an animation that restarts on refresh. The patch removes itself when its 300-tick life runs
 * out, when the block under it has no collision shape, or when its owner is not a player in this
 * world.
 */
package com.valteno.entity;

import com.valteno.registry.ModEffects;
import com.valteno.registry.ModEntities;
import com.valteno.web.WebController;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class WebPatchEntity extends class_1297 {
	/**
	 * Horizontal reach around the centre, used by overlaps and by the scan box; overlaps compares
	 * against its square, 2.7225.
	 */
	public static final double RADIUS = 1.65;
	/**
	 * Tracked values shared with clients: BOUND holds held targets as comma-joined network ids,
	 * LINK_HEIGHT sets the visibility box height, and BLOOM is a counter that refresh increments.
	 */
	private static final class_2940<String> BOUND = class_2945.method_12791(WebPatchEntity.class, class_2943.field_13326);
	private static final class_2940<Float> LINK_HEIGHT = class_2945.method_12791(WebPatchEntity.class, class_2943.field_13320);
	private static final class_2940<Integer> BLOOM = class_2945.method_12791(WebPatchEntity.class, class_2943.field_13327);

	/**
	 * Client-side only: the last BLOOM value seen and the tick it was seen on, read by bloomAge.
	 */
	private int bloomGeneration, bloomTick;
	/**
	 * Cache for boundIds so the BOUND string is parsed only when it changes.
	 */
	private String lastBound = "";
	private int[] boundIds = new int[0];
	private UUID owner;
	public static final int LIFETIME = 300;
	/**
	 * Server ticks left; decremented before the expiry test, so a value of 1 removes the patch on
	 * the next tick.
	 */
	private int remaining = LIFETIME;
	/**
	 * Insertion-ordered UUIDs of held targets; duplicates collapse, and every add site checks the
	 * size against 12 first.
	 */
	private final Set<UUID> captured = new LinkedHashSet<>();

	public WebPatchEntity(class_1299<? extends WebPatchEntity> type, class_1937 world) {
		super(type, world);
	}

	public WebPatchEntity(class_1937 world, UUID owner, class_243 position) {
		this(ModEntities.WEB_PATCH, world);
		this.owner = owner;
		method_33574(position);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		builder.method_56912(BOUND, "");
		builder.method_56912(LINK_HEIGHT, 1.5F);
		builder.method_56912(BLOOM, 0);
	}

	/**
	 * Restores the full life and increments BLOOM, so each client restarts its bloom timer on its
	 * next tick.
	 */
	public void refresh() {
		remaining = LIFETIME;
		field_6011.method_12778(BLOOM, field_6011.method_12789(BLOOM) + 1);
	}

	/**
	 * Ticks since the client last saw BLOOM change, plus the partial tick; for example age 110,
	 * bloomTick 100 and delta 0.5 give 10.5.
	 */
	public float bloomAge(float delta) { return field_6012 - bloomTick + delta; }

	/**
	 * Returns the same cached array until BOUND changes. An empty string gives an empty array, and
	 * at most 12 ids are parsed.
	 */
	public int[] boundIds() {
		String value = field_6011.method_12789(BOUND);
		if (!lastBound.equals(value)) {
			lastBound = value;
			boundIds = value.isEmpty() ? new int[0] : Arrays.stream(value.split(",")).limit(12).mapToInt(Integer::parseInt).toArray();
		}
		return boundIds;
	}

	/**
	 * Clamps the patch centre into the target's box to find the box's nearest horizontal point.
	 * For example, with the centre at x 0 and a box from x 1.0 to 1.6, dx is 1.0 and 1.0 ≤ 2.7225,
	 * so it passes. Vertically, the box must start no higher than 0.65 above the patch and end no
	 * lower than 0.15 below it.
	 */
	public boolean overlaps(class_1309 target) {
		class_238 box = target.method_5829();
		double dx = Math.clamp(method_23317(), box.field_1323, box.field_1320) - method_23317();
		double dz = Math.clamp(method_23321(), box.field_1321, box.field_1324) - method_23321();
		return dx * dx + dz * dz <= RADIUS * RADIUS
			&& box.field_1322 <= method_23318() + 0.65
			&& box.field_1325 >= method_23318() - 0.15;
	}

	@Override protected void method_5749(class_2487 nbt) {
		// Clamps the stored life into 0 to 300.
		remaining = Math.clamp(nbt.method_10550("Life"), 0, LIFETIME);
		if (nbt.method_25928("Owner")) owner = nbt.method_25926("Owner");
		captured.clear();
		// Reads UUIDs from int-array entries (type 11) and keeps the same cap of 12; entries that
		// are not valid UUIDs are skipped.
		var list = nbt.method_10554("Captured", 11);
		for (int i = 0; i < Math.min(12, list.size()); i++) {
			try { captured.add(class_2512.method_25930(list.method_10534(i))); } catch (IllegalArgumentException ignored) {}
		}
	}
	@Override protected void method_5652(class_2487 nbt) {
		nbt.method_10569("Life", remaining);
		if (owner != null) nbt.method_25927("Owner", owner);
		var list = new class_2499();
		for (UUID id : captured) list.add(class_2512.method_25929(id));
		nbt.method_10566("Captured", list);
	}
	/**
	 * Adds a target outside the scan and publishes at once. A UUID that is already held does not
	 * grow the set, but the data is still republished.
	 */
	public void bind(class_1309 target) {
		if (captured.size() < 12) {
			captured.add(target.method_5667());
			publish();
		}
	}
	/**
	 * Resolves each UUID to a live entity, first by entity lookup and then as a player. Missing or
	 * dead ones are left out of the message but stay in the set. Height is the highest target top
	 * relative to the patch, at least 1.5; a target 2 above with height 1.8 gives 3.8.
	 */
	private void publish() {
		if (!(method_37908() instanceof class_3218 world)) return;
		StringJoiner ids = new StringJoiner(",");
		float height = 1.5F;
		for (UUID id : captured) {
			class_1297 e = world.method_14190(id);
			if (e == null) e = world.method_18470(id);
			if (e != null && e.method_5805()) {
				ids.add(Integer.toString(e.method_5628()));
				height = Math.max(height, (float) (e.method_23318() - method_23318() + e.method_17682()));
			}
		}
		field_6011.method_12778(BOUND, ids.toString());
		field_6011.method_12778(LINK_HEIGHT, height);
	}
	public UUID owner() { return owner; }

	/**
	 * The distance arrives squared, so this keeps the patch visible within 128 blocks.
	 */
	@Override public boolean method_5640(double distance) { return distance < 128.0 * 128.0; }

	/**
	 * Stretches the visibility box up by the link height and grows it by 0.3, so links to raised
	 * targets are not culled with the patch.
	 */
	@Override public class_238 method_5830() {
		return method_5829().method_1012(0.0, field_6011.method_12789(LINK_HEIGHT), 0.0).method_1014(0.3);
	}

	@Override public void method_5773() {
		super.method_5773();
		// Clients only track BLOOM changes and never run the capture logic.
		if (method_37908().field_9236) {
			int current = field_6011.method_12789(BLOOM);
			if (current != bloomGeneration) {
				bloomGeneration = current;
				bloomTick = field_6012;
			}
			return;
		}
		// Vanishes once expired or when nothing solid is left beneath it.
		if (--remaining <= 0 || method_37908().method_8320(class_2338.method_49638(method_19538().method_1031(0.0, -0.06, 0.0)))
				.method_26220(method_37908(), class_2338.method_49638(method_19538().method_1031(0.0, -0.06, 0.0))).method_1110()) {
			method_31472();
			return;
		}
		// The expiry and ground checks above run every tick; scanning and effects run only on
		// ticks divisible by 4.
		if (field_6012 % 4 != 0) return;

		// A missing owner or an owner who is not a loaded player removes the patch, because
		// canAffect and the effect source both need the player.
		class_1657 player = owner == null ? null : method_37908().method_18470(owner);
		if (player == null) { method_31472(); return; }
		// The query box reaches 0.70 up and overlaps reaches 0.65, so overlaps gives the final
		// answer on height and the round reach.
		for (class_1309 target : method_37908().method_8390(class_1309.class, new class_238(
			method_23317() - RADIUS, method_23318() - 0.15, method_23321() - RADIUS,
			method_23317() + RADIUS, method_23318() + 0.70, method_23321() + RADIUS), entity -> entity.method_5805() && !entity.method_7325())) {
			if (!WebController.canAffect(player, target) || !overlaps(target)) continue;
			// A target is caught only if no block lies between points 0.15 above the patch and
			// 0.15 above the target's feet.
			class_3965 hit = method_37908().method_17742(new class_3959(method_19538().method_1031(0.0, 0.15, 0.0), target.method_19538().method_1031(0.0, 0.15, 0.0),
				class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
			if (hit.method_17783() == class_239.class_240.field_1333 && captured.size() < 12) {
				captured.add(target.method_5667());
			}
		}

		// Only the server reaches this point, so the world is a server world.
		var world = (class_3218) method_37908();
		Iterator<UUID> bound = captured.iterator();
		while (bound.hasNext()) {
			UUID id = bound.next();
			class_1297 entity = world.method_14190(id);
			if (entity == null) entity = world.method_18470(id);
			// Releases targets that are no longer living or affectable, or that leave the range:
			// for example, a width of 0.6 allows a centre distance of 1.65 + 0.6 + 0.4 = 2.65,
			// from 0.5 below to 24 above the patch.
			if (!(entity instanceof class_1309 target) || !WebController.canAffect(player, target)
				|| target.method_19538().method_1020(method_19538()).method_37267() > RADIUS + target.method_17681() + 0.4
				|| target.method_23318() < method_23318() - 0.5 || target.method_23318() > method_23318() + 24) {
				bound.remove();
				continue;
			}
			// Held targets are rechecked each scan with a slightly lower ray, so a block placed
			// between them frees the target.
			class_3965 sight = method_37908().method_17742(new class_3959(method_19538().method_1031(0.0, 0.08, 0.0), target.method_19538().method_1031(0.0, 0.10, 0.0),
				class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
			if (sight.method_17783() != class_239.class_240.field_1333) {
				bound.remove();
			} else if (!target.method_37222(new class_1293(
					ModEffects.WEBBED, 12, 0, false, false, true), player)
					&& !target.method_6059(ModEffects.WEBBED)) {
				bound.remove();
			}
		}
		// Publishes after every scan, so clients see releases within the same tick.
		publish();
	}
}
