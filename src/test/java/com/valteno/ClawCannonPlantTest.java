/*
 * Drives the claw, cannon and plant through the Game harness as a server would: items are held and
 * used, time advances with Game.tick, and releases go through method_6075. Results are read back
 * from entity health, item damage, cooldowns, world blocks and the payloads recorded as sent to
 * the player. Several values match the numbers checked in ClawCannonPlantRulesTest, such as power
 * 0.5 after 15 or 20 ticks of charge.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.claw.ClawCombat;
import com.valteno.claw.ClawMode;
import com.valteno.entity.ClawBubbleEntity;
import com.valteno.entity.MagmortarFireballEntity;
import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.entity.ScovillainShotEntity;
import com.valteno.network.CannonShotPayload;
import com.valteno.network.ClawEffectPayload;
import com.valteno.network.ClawModePayload;
import com.valteno.network.FireBlastImpactPayload;
import com.valteno.network.PlantDrainPayload;
import com.valteno.network.PlantImpactPayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.scovillain.PlantMove;


import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_7439;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Group E: the Clawitzer claw, the Magmortar cannon and the Scovillain plant, driven as the game drives them. */
class ClawCannonPlantTest {



	/** Holds a claw in the given mode, uses it for the given ticks and lets go. */
	private static class_1799 shootClaw(MinecraftServer server, class_3222 player, ClawMode mode, int ticks) {
		// Game.hold returns the stack placed in the main hand, and the callers read its damage
		// from this same instance.
		class_1799 claw = Game.hold(player, class_1268.field_5808, ModItems.CLAWITZER_CLAW);
		claw.method_57379(ModComponents.CLAW_MODE, mode.ordinal());
		Game.use(player, class_1268.field_5808);
		Game.tick(server, ticks);
		player.method_6075();
		return claw;
	}

	@Test
	void modePayloadCyclesTheModeWithAnOverlayAndIsRateLimited() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 claw = Game.hold(player, class_1268.field_5808, ModItems.CLAWITZER_CLAW);

		// Starting from BUBBLE, a +1 step moves to HYDRO_PUMP.
		Game.receive(player, new ClawModePayload(false, 1));
		assertEquals(ClawMode.HYDRO_PUMP.ordinal(), claw.method_57825(ModComponents.CLAW_MODE, -1));
		// The last packet sent is the overlay message, and its first translation argument carries
		// the new mode's key string.
		class_7439 message = (class_7439) player.field_13987.sentPackets.getLast();
		assertTrue(message.comp_906(), "overlay");
		Object mode = ((class_2588) message.comp_763().method_10851()).method_11023()[0];
		assertEquals("claw_mode.cobblemon_relics.hydropump", ((class_2561) mode).getString());
		// A second request one tick later is refused. After another tick, two in all, a -1 step is
		// accepted and returns to BUBBLE.
		Game.tick(server, 1);
		Game.receive(player, new ClawModePayload(false, 1));
		assertEquals(ClawMode.HYDRO_PUMP.ordinal(), claw.method_57825(ModComponents.CLAW_MODE, -1), "refused within 2 ticks");
		Game.tick(server, 1);
		Game.receive(player, new ClawModePayload(false, -1));
		assertEquals(ClawMode.BUBBLE.ordinal(), claw.method_57825(ModComponents.CLAW_MODE, -1));
	}

	@Test
	void bubbleReleasedAfterChargeFliesHitsAndPops() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		class_1642 target = Game.zombie(world, 0, 0, 6);
		// Three ticks of charge fire nothing. The 15-tick shot gives power 0.5, the value
		// ClawMode.BUBBLE.power(15) returns.
		shootClaw(server, player, ClawMode.BUBBLE, 3);
		assertTrue(Game.entities(world, ClawBubbleEntity.class).isEmpty(), "under 4 ticks nothing fires");
		class_1799 claw = shootClaw(server, player, ClawMode.BUBBLE, 15);

		ClawBubbleEntity bubble = Game.entities(world, ClawBubbleEntity.class).getFirst();
		assertEquals(0.5f, bubble.power(), 1e-6);
		// Firing puts the claw on cooldown, costs one point of durability and sends a
		// ClawEffectPayload carrying the mode.
		assertTrue(player.method_7357().method_7904(ModItems.CLAWITZER_CLAW));
		assertEquals(1, claw.method_7919());
		assertEquals(ClawMode.BUBBLE.ordinal(), Game.sent(player, ClawEffectPayload.class).getLast().mode());
		// Within ten ticks the bubble reaches the zombie 6 blocks ahead, is removed and takes 3
		// health.
		Game.tick(server, 10);
		assertTrue(bubble.method_31481());
		assertEquals(target.method_6063() - 3, target.method_6032(), 1e-4);
	}

	@Test
	void hydroPumpBeamDamagesKnocksBackAndPutsOutFire() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		// near stands 10 blocks ahead and far 30, past the beam's 24-block reach.
		class_1642 near = Game.zombie(world, 0, 0, 10), far = Game.zombie(world, 0, 0, 30);
		// near burns, and a block state sits at (0, 1, 6) on the ray, so putting out fire is
		// checked on both an entity and a block.
		near.method_5639(5);
		class_2338 fire = new class_2338(0, 1, 6);
		world.method_8652(fire, class_2246.field_10036.method_9564(), 3);
		class_1799 claw = shootClaw(server, player, ClawMode.HYDRO_PUMP, 20);

		// 20 ticks of charge give power 0.5, so near loses exactly hydroDamage(0.5).
		assertEquals(near.method_6063() - ClawMode.hydroDamage(0.5f), near.method_6032(), 1e-4);
		assertTrue(near.method_18798().field_1350 > 1, "knocked back along the ray");
		assertFalse(near.method_5809());
		assertEquals(far.method_6063(), far.method_6032(), "beyond 24 blocks");
		assertTrue(world.method_8320(fire).method_26215());
		// The beam costs 2 durability, against 1 for a bubble, and pushes the shooter backward
		// along -z.
		assertEquals(2, claw.method_7919());
		assertTrue(player.method_18798().field_1350 < 0, "recoil");
	}

	@Test
	void aquaJetDashesSweepsAndStopsOnTimeCollisionOrRelease() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		class_1642 target = Game.zombie(world, 0, 0, 4);
		class_1799 claw = Game.hold(player, class_1268.field_5808, ModItems.CLAWITZER_CLAW);
		claw.method_57379(ModComponents.CLAW_MODE, ClawMode.AQUA_JET.ordinal());

		// Time: the client moves the player along its velocity; the server tick sweeps the path.
		Game.use(player, class_1268.field_5808);
		// Using AQUA_JET sets the z velocity to 1.45 at once, with no charge step.
		assertEquals(1.45, player.method_18798().field_1350, 1e-9);
		int ticks = 0;
		// Nothing else moves the player here, so each pass adds the velocity to the position
		// before the tick. The 40 cap only bounds a jet that never ends.
		for (; ticks < 40 && player.method_6115(); ticks++) {
			player.method_33574(player.method_19538().method_1019(player.method_18798()));
			Game.tick(server, 1);
		}
		// The loop counts LAND_JET_TICKS + 1 ticks before method_6115 turns false.
		assertEquals(ClawCombat.LAND_JET_TICKS + 1, ticks);
		// The sweep takes 5 health in total from the zombie 4 blocks ahead.
		assertEquals(target.method_6063() - 5, target.method_6032(), 1e-4);
		assertTrue(player.method_7357().method_7904(ModItems.CLAWITZER_CLAW));
		assertEquals(2, claw.method_7919());

		// Collision, then release.
		for (boolean collide : new boolean[] {true, false}) {
			// Waiting out the AQUA_JET cooldown lets the next use start a new jet.
			Game.tick(server, ClawMode.AQUA_JET.cooldown);
			Game.use(player, class_1268.field_5808);
			assertTrue(ClawCombat.isJetting(player));
			// Setting field_5976 or releasing ends the jet within one tick, and the cooldown still
			// applies. field_5976 is cleared afterwards so it cannot carry into the release pass.
			if (collide) player.field_5976 = true; else player.method_6075();
			Game.tick(server, 1);
			player.field_5976 = false;
			assertFalse(player.method_6115());
			assertFalse(ClawCombat.isJetting(player));
			assertTrue(player.method_7357().method_7904(ModItems.CLAWITZER_CLAW));
		}
	}

	@Test
	void cannonChargedFiresAFireballWhoseBlastBurnsAround() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		class_1642 target = Game.zombie(world, 0, 0, 8), bystander = Game.zombie(world, 1.5, 0, 8);
		class_1799 cannon = Game.hold(player, class_1268.field_5808, ModItems.MAGMORTAR_CANNON);
		// Four held ticks fire nothing; the cannon needs at least 5.
		Game.use(player, class_1268.field_5808);
		Game.tick(server, 4);
		player.method_6075();
		assertTrue(Game.entities(world, MagmortarFireballEntity.class).isEmpty(), "under 5 ticks nothing fires");

		Game.use(player, class_1268.field_5808);
		// 20 held ticks give power 0.5, matching MagmortarCharge.power(20), on both the fireball
		// and the CannonShotPayload.
		Game.tick(server, 20);
		player.method_6075();
		MagmortarFireballEntity fireball = Game.entities(world, MagmortarFireballEntity.class).getFirst();
		assertEquals(0.5f, fireball.power(), 1e-6);
		assertEquals(0.5f, Game.sent(player, CannonShotPayload.class).getLast().power(), 1e-6);
		assertEquals(1, cannon.method_7919());
		// Within 10 ticks the fireball reaches the zombie 8 blocks ahead and is removed. The
		// damage source name ties the hit to the blast, and bystander, 1.5 blocks aside, is hurt
		// and set burning too.
		Game.tick(server, 10);
		assertTrue(fireball.method_31481());
		assertTrue(target.method_6032() < target.method_6063());
		assertEquals("magmortar_fireblast", target.method_6081().method_5525());
		assertTrue(target.method_5809());
		assertTrue(bystander.method_6032() < bystander.method_6063() && bystander.method_5809(), "the blast reaches around");
		assertEquals(0.5f, Game.sent(player, FireBlastImpactPayload.class).getLast().power(), 1e-6);
	}

	@Test
	void seedPlantsOnFarmlandGrowsWithBoneMealAndDiesOffFarmland() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		// The soil sits at y -1, and the hit aims at its top face at y 0.
		class_2338 soil = new class_2338(2, -1, 0);
		class_1799 seeds = Game.hold(player, class_1268.field_5808, ModItems.SCOVILLAIN_SEED);
		// Two seeds leave one in hand, so the refused second use is not caused by an empty stack.
		seeds.method_7939(2);
		world.method_8652(soil, class_2246.field_10362.method_9564(), 3);
		class_3965 top = new class_3965(new class_243(2.5, 0, 0.5), class_2350.field_11036, soil, false);

		assertTrue(seeds.method_7981(new class_1838(player, class_1268.field_5808, top)).method_23665());
		assertEquals(1, seeds.method_7947());
		ScovillainPlantEntity plant = Game.entities(world, ScovillainPlantEntity.class).getFirst();
		assertFalse(seeds.method_7981(new class_1838(player, class_1268.field_5808, top)).method_23665(), "one plant a soil");
		// Growth rises by one a tick, 40 after 40 ticks. While young, the box extent read from its
		// two bounds stays under 0.3 of 1.9.
		Game.tick(server, 40);
		assertEquals(40, plant.growth());
		double young = plant.method_5829().field_1320 - plant.method_5829().field_1323;
		assertTrue(young < 1.9 * 0.3, "a seedling's box: " + young);
		class_1799 boneMeal = Game.hold(player, class_1268.field_5808, class_1802.field_8324);
		// Interacting while holding bone meal adds 600 growth (40 to 640), enlarges the box and
		// empties the held stack.
		plant.method_5688(player, class_1268.field_5808);
		assertEquals(640, plant.growth());
		assertTrue(plant.method_5829().field_1320 - plant.method_5829().field_1323 > young, "the box grows with the plant");
		assertTrue(boneMeal.method_7960());

		// Removing the farmland under the plant kills it on the next tick and drops a seed item.
		world.method_8650(soil, false);
		Game.tick(server, 1);
		assertFalse(plant.method_5805());
		assertTrue(Game.entities(world, class_1542.class).stream().anyMatch(i -> i.method_6983().method_31574(ModItems.SCOVILLAIN_SEED)));
	}

	@Test
	void grownPlantFightsTheNearestHostileWithItsMoves() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		class_2338 soil = new class_2338(0, -1, 0);
		world.method_8652(soil, class_2246.field_10362.method_9564(), 3);
		ScovillainPlantEntity plant = ModEntities.SCOVILLAIN_PLANT.method_5883(world);
		// The plant is created directly at growth 0, then given four bone meal uses, each with a
		// freshly held stack.
		plant.plantAt(soil, 0);
		world.method_8649(plant);
		for (int i = 0; i < 4; i++) {
			Game.hold(player, class_1268.field_5808, class_1802.field_8324);
			plant.method_5688(player, class_1268.field_5808);
		}
		class_1642 target = Game.zombie(world, 0.5, 0, 2.5), farther = Game.zombie(world, 0.5, 0, 9);
		// Raising target's max health and health to 200 lets it absorb every move until Fire Fang
		// lands. The plant is then hurt for 10 by a source from target.
		target.method_5996(class_5134.field_23716).method_6192(200);
		target.method_6033(200);
		plant.method_5643(world.method_48963().method_48812(target), 10);

		ScovillainShotEntity shot = null;
		float drainedHealth = 0, targetHealth = 0;
		// The loop stops at the first FIRE_FANG impact payload or after 400 ticks. Plant and
		// target health are sampled before each tick, so one tick's change can be isolated.
		for (int i = 0; i < 400 && Game.sent(player, PlantImpactPayload.class).stream().noneMatch(p -> p.move() == PlantMove.FIRE_FANG.ordinal()); i++) {
			float health = plant.method_6032();
			targetHealth = target.method_6032();
			int drains = Game.sent(player, PlantDrainPayload.class).size();
			Game.tick(server, 1);
			// The first shot is checked on the tick it appears: a FLAMETHROWER launched from
			// plant.mouth, more than 0.5 above the plant's base.
			if (shot == null && !Game.entities(world, ScovillainShotEntity.class).isEmpty()) {
				shot = Game.entities(world, ScovillainShotEntity.class).getFirst();
				assertEquals(PlantMove.FLAMETHROWER, shot.move());
				assertTrue(shot.method_19538().method_1022(plant.mouth(PlantMove.FLAMETHROWER)) < 1e-6);
				assertTrue(shot.method_23318() > plant.method_23318() + 0.5);
			}
			// A new PlantDrainPayload during this tick marks a Giga Drain, and the plant's gain
			// over that tick is recorded.
			if (Game.sent(player, PlantDrainPayload.class).size() > drains) drainedHealth = plant.method_6032() - health;
		}
		// The plant targets the nearer zombie that hurt it, and its first impact payload is a
		// FLAMETHROWER.
		assertSame(target, plant.method_5968());
		assertNotNull(shot);
		assertEquals(PlantMove.FLAMETHROWER.ordinal(), Game.sent(player, PlantImpactPayload.class).getFirst().move());
		assertEquals(plant.method_5628(), Game.sent(player, PlantDrainPayload.class).getFirst().plantId());
		// Giga Drain heals half its damage, and the final tick's FIRE_FANG takes exactly its
		// damage from the health sampled just before.
		assertEquals(PlantMove.GIGA_DRAIN.damage / 2, drainedHealth, 1e-4);
		assertEquals(targetHealth - PlantMove.FIRE_FANG.damage, target.method_6032(), 1e-4, "Fire Fang bites");
		// The bite sets target burning, and farther, at 9 blocks, is never hit.
		assertTrue(target.method_5809());
		assertEquals(farther.method_6063(), farther.method_6032());
	}
}
