/*
 * A staff that fires a flame beam while the use button is held. On each server tick of use it
 * places a nozzle beside the hand, aims along the camera ray up to 12 blocks, then clips the beam
 * from the nozzle to the first block. Every fourth tick it hurts and ignites the living entity on
 * the beam closest to the nozzle, and every ninth tick it plays a flame sound. A tick does nothing
 * if the nozzle is inside a wall or the beam is shorter than 0.05.
 */
package com.valteno.item;

import com.valteno.registry.ModSounds;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class AlolanMarowakStaffItem extends class_1792 {
	public static final double RANGE = 12.0;

	public AlolanMarowakStaffItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		tooltip.add(RelicTooltip.line("marowak_staff", RelicTooltip.word("flamethrower", RelicTooltip.FIRE)));
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		// Starting use is all the click does; the beam runs from the per-tick use callback.
		user.method_6019(hand);
		return class_1271.method_22428(user.method_5998(hand));
	}

	@Override
	public int method_7881(class_1799 stack, class_1309 user) { return 72_000; }

	@Override
	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8951; }

	@Override
	public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
		if (!(world instanceof class_3218 server)) return;
		int elapsed = method_7881(stack, user) - remainingUseTicks;
		class_243 aim = user.method_5828(1.0F).method_1029();
		double yaw = Math.toRadians(user.method_36454());
		// Horizontal vector from the yaw; crossing it with the aim gives an up direction
		// perpendicular to the beam.
		class_243 side = new class_243(-Math.cos(yaw), 0.0, -Math.sin(yaw));
		class_243 beamUp = side.method_1036(aim).method_1029();
		// The off hand uses the opposite arm, so the nozzle moves to the side of the hand holding
		// the staff.
		class_1306 arm = user.method_6058() == class_1268.field_5810 ? user.method_6068().method_5928() : user.method_6068();
		double offset = arm == class_1306.field_6183 ? 0.205 : -0.205;
		// Nozzle origin: 0.455 forward from the eyes, 0.205 to the holding side and 0.145 down
		// along the beam's up vector.
		class_243 origin = user.method_33571().method_1019(aim.method_1021(0.455)).method_1019(side.method_1021(offset)).method_1019(beamUp.method_1021(-0.145));
		// If a block lies between the eyes and the nozzle, the tick is skipped so the beam cannot
		// start on the far side of a wall.
		class_3965 nozzle = world.method_17742(new class_3959(user.method_33571(), origin, class_3959.class_3960.field_17558,
			class_3959.class_242.field_1348, user));
		if (nozzle.method_17783() != class_239.class_240.field_1333) return;
		class_243 cameraEnd = user.method_33571().method_1019(aim.method_1021(RANGE));
		class_3965 cameraBlock = world.method_17742(new class_3959(user.method_33571(), cameraEnd, class_3959.class_3960.field_17558,
			class_3959.class_242.field_1348, user));
		// Uses the camera's block hit, or the full 12-block end point, as the aim; the beam itself
		// is then traced again from the nozzle.
		class_243 aimed = cameraBlock.method_17783() == class_239.class_240.field_1333 ? cameraEnd : cameraBlock.method_17784();
		class_3965 block = world.method_17742(new class_3959(origin, aimed, class_3959.class_3960.field_17558,
			class_3959.class_242.field_1348, user));
		class_243 end = block.method_17783() == class_239.class_240.field_1333 ? aimed : block.method_17784();
		class_243 span = end.method_1020(origin);
		double distance = span.method_1033();
		// Skips degenerate beams, for example when the nozzle is pressed against the block being
		// aimed at.
		if (distance < 0.05) return;

		// Fires only when elapsed is a multiple of 4, such as 0, 4 or 8. The target is ignited
		// only if the 2.25 damage was applied.
		if ((elapsed & 3) == 0) findFirstLivingTarget(world, user, origin, end).ifPresent(target -> {
			if (target.method_5643(user.method_48923().method_48812(user), 2.25F)) target.method_5639(4.0F);
		});

		// Sound every 9 ticks, with pitch spread between 0.92 and 1.08.
		if (elapsed % 9 == 0) server.method_8396(null, user.method_24515(), ModSounds.STAFF_FLAME,
			class_3419.field_15248, 0.65F, 0.92F + server.field_9229.method_43057() * 0.16F);
	}

	/**
	 * First selects living, non-spectator entities inside the beam's box grown by 0.65, leaving
	 * out the owner. It then keeps only those whose box, grown by 0.35, the segment actually
	 * crosses, and returns the one nearest the start, or empty if none is found.
	 */
	private static Optional<class_1309> findFirstLivingTarget(class_1937 world, class_1309 owner, class_243 start, class_243 end) {
		class_238 corridor = new class_238(start, end).method_1014(0.65);
		return world.method_8333(owner, corridor, entity ->
				entity instanceof class_1309 living && living.method_5805() && !living.method_7325()).stream()
			.map(class_1309.class::cast)
			.filter(entity -> entity.method_5829().method_1014(0.35).method_992(start, end).isPresent())
			.min(Comparator.comparingDouble(entity -> entity.method_5707(start)));
	}
}
