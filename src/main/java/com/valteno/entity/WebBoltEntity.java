/*
 * A web projectile fired by a server player that travels up to 24 blocks or 35 ticks, doing its
 * own stepping and collision. Each server tick it caps the step to the remaining range, raycasts
 * blocks and then picks the nearest target WebController.canAffect allows. It ends at a block, a
 * target or full range by calling WebController.impact. A struck target takes 2 damage and gets
 * the webbed effect. Clients only extrapolate the path with the same fall function, and the launch
 * power is shared through tracked data.
 */
package com.valteno.entity;

import com.valteno.registry.ModEffects;
import com.valteno.registry.ModEntities;
import com.valteno.web.WebController;

import java.util.Optional;

import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class WebBoltEntity extends class_1676 {
	/**
	 * Launch power, clamped to 0..1 on creation and on load.
	 */
	private static final class_2940<Float> POWER = class_2945.method_12791(WebBoltEntity.class, class_2943.field_13320);
	/**
	 * Blocks covered and server ticks lived; the bolt is removed past 35 ticks.
	 */
	private double distance; private int life;
	public WebBoltEntity(class_1299<? extends WebBoltEntity> type, class_1937 world) { super(type, world); }
	public WebBoltEntity(class_1937 world, class_3222 owner, float power) { this(ModEntities.WEB_BOLT, world); method_7432(owner); field_6011.method_12778(POWER, Math.clamp(power, 0F, 1F)); }
	@Override protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(POWER, 0F); }
	public float power() { return field_6011.method_12789(POWER); }
	/**
	 * Squared distance: renders up to 128 blocks away.
	 */
	@Override public boolean method_5640(double distance) { return distance < 16_384; }
	/**
	 * The visibility box is enlarged by 1.3 so the bolt stays drawn near the edges of the view.
	 */
	@Override public class_238 method_5830() { return method_5829().method_1014(1.3); }
	@Override public void method_5773() {
		super.method_5773();
		if (method_31481()) return;
		// Client-side dead reckoning: move by the velocity, then apply the same drag and fall as
		// the server.
		if (method_37908().field_9236) { method_33574(method_19538().method_1019(method_18798())); method_18799(fall(method_18798())); return; }
		// An owner that is no longer a living server player ends the bolt without impact.
		if (++life > 35 || !(method_24921() instanceof class_3222 owner) || !owner.method_5805()) { method_31472(); return; }
		class_243 start = method_19538(), velocity = method_18798();
		// Never travel past the 24-block range in this step.
		if (velocity.method_1027() > (24 - distance) * (24 - distance)) velocity = velocity.method_1029().method_1021(24 - distance);
		// Example: after 22 blocks with a speed of 3, the step is shortened to 2, so the total is
		// exactly 24.
		class_243 end = start.method_1019(velocity);
		// An end point in an unloaded chunk removes the bolt without impact.
		if (!method_37908().method_22340(class_2338.method_49638(end))) { method_31472(); return; }
		class_3965 wall = method_37908().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
		boolean blocked = wall.method_17783() != class_239.class_240.field_1333; class_243 limit = blocked ? wall.method_17784() : end;
		// Starts the search at the wall or step end so only targets in front of it count.
		double nearest = start.method_1025(limit); class_1309 victim = null;
		// Boxes are grown by 0.25 for the search and by 0.15 for the contact test.
		for (class_1309 target : method_37908().method_8390(class_1309.class, new class_238(start, limit).method_1014(0.25), target -> WebController.canAffect(owner, target))) {
			class_238 box = target.method_5829().method_1014(0.15); Optional<class_243> contact = box.method_1006(start) ? Optional.of(start) : box.method_992(start, limit);
			// Each closer contact replaces the victim and pulls the limit in, so only the nearest
			// target is hit.
			if (contact.isPresent() && start.method_1025(contact.get()) < nearest) { nearest = start.method_1025(contact.get()); victim = target; limit = contact.get(); }
		}
		// The distance grows by the real movement, which is shorter than the step when something
		// was hit.
		method_33574(limit); distance += start.method_1022(limit);
		// The tiny margin below 24 catches rounding on the last capped step.
		if (blocked || victim != null || distance >= 23.999999) {
			if (victim != null) {
				victim.method_5643(method_48923().method_48800(this, owner), 2);
				// Webbed for 12 ticks at level 0, with no particles but with the status icon
				// shown.
				victim.method_37222(new class_1293(ModEffects.WEBBED, 12, 0, false, false, true), owner);
			}
			// Called for walls, victims and full range alike; the victim is null unless an entity
			// was struck.
			WebController.impact(owner, limit, velocity, victim); method_31472();
		} else method_18799(fall(method_18798()));
	}
	/**
	 * Per tick: keep 0.998 of the velocity, then subtract 0.008 vertically.
	 */
	public static class_243 fall(class_243 velocity) { return velocity.method_1021(0.998).method_1031(0, -0.008, 0); }
	@Override protected void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10549("Distance", distance); nbt.method_10569("Life", life); nbt.method_10548("Power", power()); }
	/**
	 * A non-finite distance counts as full range, and Life is clamped to 36 so a maxed-out bolt
	 * ends on its next tick.
	 */
	@Override protected void method_5749(class_2487 nbt) { super.method_5749(nbt); distance = Double.isFinite(nbt.method_10574("Distance")) ? Math.clamp(nbt.method_10574("Distance"), 0.0, 24.0) : 24; life = Math.clamp(nbt.method_10550("Life"), 0, 36); float power = nbt.method_10583("Power"); field_6011.method_12778(POWER, Float.isFinite(power) ? Math.clamp(power, 0F, 1F) : 0F); }
}
