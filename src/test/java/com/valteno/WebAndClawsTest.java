package com.valteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valteno.combat.SneaslerCombat;
import com.valteno.entity.WebBoltEntity;
import com.valteno.entity.WebPatchEntity;
import com.valteno.network.SneaslerInputPayload;
import com.valteno.network.SneaslerStatePayload;
import com.valteno.network.WebInputPayload;
import com.valteno.network.WebReelPayload;
import com.valteno.network.WebStatePayload;
import com.valteno.registry.ModEffects;
import com.valteno.registry.ModItems;
import com.valteno.web.WebController;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1533;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class WebAndClawsTest {
	private static final class_1268 MAIN = class_1268.field_5808;

	private static class_3222 player(MinecraftServer server, double x, double y, double z, float yaw, float pitch) {
		class_3222 player = Game.player(server);
		player.method_5814(x, y, z);
		player.method_5710(yaw, pitch);
		return player;
	}



	/** B1: use aimed at a block anchors the rope; aimed at nothing it is rejected; release ends it. */
	@Test
	void webAttachesAimedAtABlockAndReleases() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		Game.stone(world, 0, 70, 0, 0, 70, 0);
		class_3222 player = player(server, 0.5, 64, 0.5, 0, -90);
		Game.hold(player, MAIN, ModItems.SPIDOPS_WEB_LAUNCHER);

		assertEquals(class_1269.field_21466, Game.use(player, MAIN).method_5467());
		assertTrue(WebController.attached(player) && player.method_6115());
		WebStatePayload state = Game.sent(player, WebStatePayload.class).getLast();
		assertEquals(1, state.phase());
		assertEquals(70 - 0.008, state.y(), 1e-9);
		assertEquals(70 - 0.008 - (64 + 1.8 * 0.72), state.length(), 1e-4);
		// The launch boost: look 0.78 + rope 0.52 + 0.4 lift, all straight up.
		assertEquals(1.7, player.method_18798().field_1351, 1e-6);

		player.method_6075();
		assertFalse(WebController.attached(player) || player.method_6115());
		assertEquals(0, Game.sent(player, WebStatePayload.class).getLast().phase());

		class_3222 other = player(server, 5.5, 64, 5.5, 0, 0);
		Game.hold(other, MAIN, ModItems.SPIDOPS_WEB_LAUNCHER);
		assertEquals(class_1269.field_5814, Game.use(other, MAIN).method_5467());
		assertFalse(WebController.attached(other) || other.method_6115());
		assertEquals(0, Game.sent(other, WebStatePayload.class).getLast().phase());
	}

	/** B2: each server tick swings the tethered player on the rope; a reel notch shortens the target by 3. */
	@Test
	void webSwingsEachTickAndReels() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		Game.stone(world, 0, 70, 4, 0, 70, 4);
		class_3222 player = player(server, 0.5, 64, 0.5, 0, -45);
		Game.hold(player, MAIN, ModItems.SPIDOPS_WEB_LAUNCHER);
		Game.use(player, MAIN);
		WebStatePayload attach = Game.sent(player, WebStatePayload.class).getLast();
		class_243 anchor = new class_243(attach.x(), attach.y(), attach.z());
		double length = attach.length();

		Game.tick(server, 1);
		class_243 chest = WebController.chest(player);
		class_243 swing = player.method_18798();
		// Gravity pulls the chest past the rope, so the step lands it on the rope's sphere, swinging toward the anchor.
		assertEquals(length, chest.method_1019(swing).method_1022(anchor), 1e-4);
		assertTrue(swing.field_1350 > 0 && swing.field_1351 < 0);

		Game.receive(player, new WebReelPayload(1));
		assertEquals(length - 3, Game.sent(player, WebStatePayload.class).getLast().targetLength(), 1e-4);
		Game.tick(server, 1);
		// The rope reels toward the target by 0.6 a tick; state goes out on even ticks.
		WebStatePayload reeled = Game.sent(player, WebStatePayload.class).getLast();
		assertEquals(1, reeled.phase());
		assertEquals(length - 0.6, reeled.length(), 1e-4);
		assertEquals(length - 0.6, WebController.chest(player).method_1019(player.method_18798()).method_1022(anchor), 1e-4);
	}

	/** B3: attack held 6 ticks shoots a bolt; its hit deals 2 and webs; the patch it leaves captures a mob walking in. */
	@Test
	void webBoltHitsAndItsPatchCaptures() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		Game.stone(world, -3, 63, -1, 3, 63, 9);
		class_3222 player = player(server, 0.5, 64, 0.5, 0, 0);
		Game.hold(player, MAIN, ModItems.SPIDOPS_WEB_LAUNCHER);
		class_1642 target = Game.zombie(world, 0.5, 64, 5.5);

		for (int i = 0; i < 6; i++) {
			Game.receive(player, new WebInputPayload(true, 0));
			Game.tick(server, 1);
		}
		Game.receive(player, new WebInputPayload(false, 0));
		WebBoltEntity bolt = world.method_27909().stream().filter(WebBoltEntity.class::isInstance)
				.map(WebBoltEntity.class::cast).findFirst().orElseThrow();
		assertEquals(0.3F, bolt.power(), 1e-6);
		assertEquals(2, Game.sent(player, WebStatePayload.class).getLast().phase());

		Game.tick(server, 6);
		assertTrue(bolt.method_31481());
		assertEquals(18, target.method_6032(), 1e-6);
		assertTrue(target.method_6059(ModEffects.WEBBED));
		WebPatchEntity patch = world.method_27909().stream().filter(WebPatchEntity.class::isInstance)
				.map(WebPatchEntity.class::cast).findFirst().orElseThrow();
		assertEquals(64.018, patch.method_23318(), 1e-9);

		class_1642 walker = Game.zombie(world, 1.6, 64, 6.2);
		Game.tick(server, 4);
		assertTrue(walker.method_6059(ModEffects.WEBBED));
		assertEquals(2, patch.boundIds().length);
	}

	/** B4: Webbed slows movement by its modifier while it lasts; the jump and movement mixins read the effect. */
	@Test
	void webbedSlowsUntilItEnds() {
		MinecraftServer server = Game.server();
		class_1642 zombie = Game.zombie(server.method_30002(), 0.5, 64, 0.5);
		double speed = zombie.method_45325(class_5134.field_23719);
		zombie.method_37222(new class_1293(ModEffects.WEBBED, 12, 0, false, false, true), null);
		assertEquals(speed * 0.7, zombie.method_45325(class_5134.field_23719), 1e-9);
		// WebJumpMixin cancels the jump and WebMovementMixin caps the move while this holds.
		assertTrue(zombie.method_6059(ModEffects.WEBBED));
		Game.tick(server, 13);
		assertFalse(zombie.method_6059(ModEffects.WEBBED));
		assertEquals(speed, zombie.method_45325(class_5134.field_23719), 1e-9);
	}

	/** B5: the strike payload hits the nearest entity within reach for 3; a roll of 0 adds Toxic. */
	@Test
	void sneaslerStrikeHitsTheNearest() throws Exception {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = player(server, 0.5, 64, 0.5, 0, 0);
		Game.hold(player, MAIN, ModItems.SNEASLER_CLAWS);
		class_1642 near = Game.zombie(world, 0.5, 64, 2.5), far = Game.zombie(world, 0.5, 64, 3.2);
		long seed = 0;
		while (class_5819.method_43049(seed).method_43048(10) != 0) seed++;
		var random = class_1297.class.getDeclaredField("field_5974");
		random.setAccessible(true);
		random.set(player, class_5819.method_43049(seed));

		Game.receive(player, new SneaslerInputPayload(0));
		assertEquals(17, near.method_6032(), 1e-6);
		assertEquals(20, far.method_6032(), 1e-6);
		class_1293 toxic = near.method_6112(ModEffects.TOXIC);
		assertNotNull(toxic);
		assertEquals(1, toxic.method_5578());
		assertEquals(SneaslerCombat.RIGHT, SneaslerCombat.phase(player));
	}

	/** B6: use clings to a wall in front, keys crawl, the charged jump re-clings or stops; turned away the use dashes, and release ends it. */
	@Test
	void sneaslerClingsCrawlsJumpsAndDashes() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		Game.stone(world, -2, 64, 1, 3, 65, 1);
		class_3222 player = player(server, 0.5, 64, 0.5, 0, 0);
		Game.hold(player, MAIN, ModItems.SNEASLER_CLAWS);

		Game.use(player, MAIN);
		assertEquals(SneaslerCombat.HOLD, SneaslerCombat.phase(player));
		assertEquals(1 - 0.78, player.method_23321(), 1e-9);
		assertEquals(SneaslerCombat.HOLD, Game.sent(player, SneaslerStatePayload.class).getLast().phase());

		Game.receive(player, new SneaslerInputPayload(4, 4));
		Game.tick(server, 1);
		assertEquals(0.6, player.method_23317(), 1e-9);

		Game.receive(player, new SneaslerInputPayload(1));
		for (int i = 0; i < 10; i++) {
			Game.receive(player, new SneaslerInputPayload(4, 0));
			Game.tick(server, 1);
		}
		Game.receive(player, new SneaslerInputPayload(5));
		assertEquals(SneaslerCombat.CLIMB, SneaslerCombat.phase(player));
		assertEquals(0.53 + 0.37 * 0.5, player.method_18798().field_1351, 1e-6);
		Game.tick(server, 6);
		assertEquals(SneaslerCombat.HOLD, SneaslerCombat.phase(player));

		Game.tick(server, 12);
		for (int i = 0; i < 10; i++) {
			Game.receive(player, new SneaslerInputPayload(4, 0));
			Game.tick(server, 1);
		}
		Game.receive(player, new SneaslerInputPayload(1));
		Game.receive(player, new SneaslerInputPayload(5));
		// The client carries the player up past the wall's top, so nothing is left to cling to.
		player.method_5814(player.method_23317(), 67, player.method_23321());
		Game.tick(server, 6);
		assertEquals(SneaslerCombat.IDLE, SneaslerCombat.phase(player));
		assertFalse(player.method_6115());

		player.method_5814(0.5, 64, 0.22);
		player.method_5710(180, 0);
		Game.tick(server, 12);
		Game.use(player, MAIN);
		assertEquals(SneaslerCombat.DASH, SneaslerCombat.phase(player));
		assertEquals(-0.85, player.method_18798().field_1350, 1e-6);
		player.method_6075();
		assertEquals(SneaslerCombat.IDLE, SneaslerCombat.phase(player));
		assertEquals(-0.85 * 0.3, player.method_18798().field_1350, 1e-6);
	}

	/** B7: with the claws selected, attack and use callbacks fail, but an item frame still takes a use. */
	@Test
	void sneaslerClawsBlockVanillaAttackAndUse() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = player(server, 0.5, 64, 0.5, 0, 0);
		class_1642 zombie = Game.zombie(world, 0.5, 64, 2.5);
		class_1533 frame = new class_1533(null, world);
		class_3965 block = new class_3965(new class_243(0.5, 64, 2), class_2350.field_11043, new class_2338(0, 64, 2), false);
		Game.hold(player, MAIN, ModItems.SNEASLER_CLAWS);

		assertEquals(class_1269.field_5814, AttackEntityCallback.EVENT.invoker().interact(player, world, MAIN, zombie, new class_3966(zombie)));
		assertEquals(class_1269.field_5814, UseBlockCallback.EVENT.invoker().interact(player, world, MAIN, block));
		assertEquals(class_1269.field_5814, UseEntityCallback.EVENT.invoker().interact(player, world, MAIN, zombie, new class_3966(zombie)));
		assertEquals(class_1269.field_5811, UseEntityCallback.EVENT.invoker().interact(player, world, MAIN, frame, new class_3966(frame)));
	}
}
