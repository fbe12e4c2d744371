package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.combat.AegisCombat;
import com.valteno.combat.BastiodonShieldCombat;
import com.valteno.combat.BastiodonSlam;
import com.valteno.entity.AegisShieldEntity;
import com.valteno.entity.RecoverableRelicEntity;
import com.valteno.network.AegisAnimationPayload;
import com.valteno.network.AegisInputPayload;
import com.valteno.network.AxeUsePayload;
import com.valteno.network.BastiodonSlamPayload;
import com.valteno.registry.ModItems;

import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Group C jobs: the Aegislash and Bastiodon shields and the Kleavor axes, driven as the game drives them. */
class ShieldsAndAxesTest {
	private static final class_1268 MAIN = class_1268.field_5808, OFF = class_1268.field_5810;


	private static List<Integer> aegisPhases(class_3222 player) {
		return Game.sent(player, AegisAnimationPayload.class).stream().filter(p -> p.entity() == player.method_5628())
				.map(AegisAnimationPayload::phase).toList();
	}


	/** Charges with the Aegislash (input 0), keeps it alive (1) and lets go (2) after the given ticks. */
	private static void charge(MinecraftServer server, class_3222 player, int ticks) {
		Game.tick(server, 13); // the attack cooldown recharges first
		Game.receive(player, new AegisInputPayload(0));
		for (int i = 0; i < ticks; i++) {
			Game.tick(server, 1);
			Game.receive(player, new AegisInputPayload(1));
		}
		Game.receive(player, new AegisInputPayload(2));
	}

	@Test
	void aegisQuickReleaseStrikesTargetInReachThreeTicksLater() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 shield = Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		class_1642 target = Game.zombie(server.method_30002(), 0, 0, 2.5);
		charge(server, player, 4);
		Game.tick(server, 2);
		assertEquals(20f, target.method_6032());
		Game.tick(server, 1);
		assertTrue(target.method_6032() < 20f);
		assertEquals(1, shield.method_7919());
		assertEquals(List.of(AegisCombat.CHARGE, AegisCombat.STRIKE, AegisCombat.HIT), aegisPhases(player));
	}

	@Test
	void aegisThrowHitsChainsAndReturnsWithLoyalty() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 shield = Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		shield.method_7978(server.method_30611().method_30530(class_7924.field_41265).method_40290(class_1893.field_9120), 3);
		class_1642 first = Game.zombie(server.method_30002(), 0, 0, 5), second = Game.zombie(server.method_30002(), 3, 0, 6);
		charge(server, player, 12);
		Game.tick(server, 3);
		AegisShieldEntity thrown = Game.entities(server.method_30002(), AegisShieldEntity.class).get(0);
		assertTrue(player.method_6047().method_7960());
		assertTrue(player.method_7357().method_7904(ModItems.AEGISLASH_SHIELD));
		Game.tick(server, 6);
		float hit = 20f - AegisShieldEntity.throwDamage(0.5f);
		assertEquals(List.of(hit, hit), List.of(first.method_6032(), second.method_6032()));
		assertEquals(2, thrown.bounces());
		Game.tick(server, 150);
		assertTrue(thrown.method_31481());
		assertTrue(player.method_6047().method_31574(ModItems.AEGISLASH_SHIELD));
		assertEquals(List.of(AegisCombat.CHARGE, AegisCombat.WINDUP, AegisCombat.THROW, AegisCombat.CATCH), aegisPhases(player));
	}

	@Test
	void aegisThrowWithoutLoyaltyDropsAsRecoverableRelic() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		charge(server, player, 8);
		Game.tick(server, 3 + AegisShieldEntity.OUTBOUND_TICKS + 1);
		assertTrue(Game.entities(server.method_30002(), AegisShieldEntity.class).isEmpty());
		RecoverableRelicEntity dropped = Game.entities(server.method_30002(), RecoverableRelicEntity.class).get(0);
		assertTrue(dropped.method_6983().method_31574(ModItems.AEGISLASH_SHIELD));
		assertTrue(dropped.method_23321() > 50);
		assertTrue(player.method_6047().method_7960());
	}

	@Test
	void aegisParryGoesOnToTheParryStateOnlyForANearAttacker() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		Game.use(player, MAIN);
		class_1642 near = Game.zombie(server.method_30002(), 0, 0, 2), far = Game.zombie(server.method_30002(), 0, 0, 6);
		// BastiodonBlockMixin hands a confirmed block on to AegisCombat.blocked; its parry state is the mixin's.
		AegisCombat.blocked(player, server.method_30002().method_48963().method_48812(far));
		assertTrue(Game.sent(player, AegisAnimationPayload.class).isEmpty());
		ClassCastException parry = assertThrows(ClassCastException.class,
				() -> AegisCombat.blocked(player, server.method_30002().method_48963().method_48812(near)));
		assertTrue(parry.getMessage().contains("BastiodonParryState"));
		assertParryWindow(server, player);
	}

	/** The use ticks the mixin's relics$consumePerfectParry passes to inParryWindow: 0 to 3 parry, 4 does not. */
	private static void assertParryWindow(MinecraftServer server, class_3222 player) {
		for (int tick = 0; tick < 4; tick++) {
			assertTrue(BastiodonShieldCombat.inParryWindow(player.method_6048()));
			Game.tick(server, 1);
		}
		assertFalse(BastiodonShieldCombat.inParryWindow(player.method_6048()));
	}

	@Test
	void bastiodonBlockGoesOnToTheParryStateForAnAttackerBeside() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, OFF, ModItems.BASTIODON_SHIELD);
		Game.use(player, OFF);
		class_1642 above = Game.zombie(server.method_30002(), 0, 2, 0), front = Game.zombie(server.method_30002(), 0, 0, 2);
		// BastiodonBlockMixin hands a confirmed block on to BastiodonShieldCombat.blocked; the knockback and the
		// bastiodon_parry damage come after its cast to the mixin's BastiodonParryState.
		BastiodonShieldCombat.blocked(player, server.method_30002().method_48963().method_48812(above));
		ClassCastException parry = assertThrows(ClassCastException.class,
				() -> BastiodonShieldCombat.blocked(player, server.method_30002().method_48963().method_48812(front)));
		assertTrue(parry.getMessage().contains("BastiodonParryState"));
		assertNotNull(server.method_30611().method_30530(class_7924.field_42534).method_40290(BastiodonShieldCombat.PARRY_TYPE));
		assertParryWindow(server, player);
	}

	@Test
	void bastiodonDiveStoresFlightAndLandingDamagesAroundAndCancelsFall() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		world.method_8501(new class_2338(0, 9, 0), class_2246.field_10340.method_9564());
		Game.hold(player, MAIN, ModItems.BASTIODON_SHIELD);
		Game.use(player, MAIN);
		player.method_5814(0.5, 14, 0.5);
		player.method_36457(60f);
		player.method_18800(0, -0.6, 0);
		player.field_6017 = BastiodonSlam.MIN_FALL;
		Game.tick(server, 1);
		assertTrue(BastiodonSlam.active(player));
		class_1642 near = Game.zombie(server.method_30002(), 3.5, 10, 0.5), far = Game.zombie(server.method_30002(), 0.5, 10, 7);
		player.method_5814(0.5, 10, 0.5);
		// BastiodonSlamMixin hands handleFallDamage on to BastiodonSlam.land; true cancels the fall damage.
		assertTrue(BastiodonSlam.land(player, player.field_6017));
		assertEquals(0f, near.method_6032());
		assertEquals(20f, far.method_6032());
		assertEquals(List.of(BastiodonSlam.FALL, BastiodonSlam.IMPACT),
				Game.sent(player, BastiodonSlamPayload.class).stream().map(BastiodonSlamPayload::phase).toList());
	}

	@Test
	void axeInputsReachDualAxeCombatAndOffHandAxeFailsBlockUse() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, MAIN, ModItems.KLEAVOR_AXE);
		Game.hold(player, OFF, ModItems.KLEAVOR_AXE);
		class_1642 front = Game.zombie(server.method_30002(), 0, 0, 2), away = Game.zombie(server.method_30002(), 5, 0, 0);
		// Past its checks DualAxeCombat.tryAttack casts the player to AxeCombatHand, which AxePlayerMixin adds.
		for (Runnable input : List.<Runnable>of(
				() -> Game.receive(player, new AxeUsePayload(true)),
				() -> AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), MAIN, front, null),
				() -> Game.use(player, OFF)))
			assertTrue(assertThrows(ClassCastException.class, input::run).getMessage().contains("AxeCombatHand"));
		// Out of reach the attack stops before it, and the callback still takes the hit over.
		assertEquals(class_1269.field_5812, AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), MAIN, away, null));
		assertEquals(class_1269.field_5811, Game.use(player, MAIN).method_5467());
		class_3965 hit = new class_3965(new class_243(0.5, 0, 2.5), class_2350.field_11036, new class_2338(0, -1, 2), false);
		assertEquals(class_1269.field_5814, UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), MAIN, hit));
	}
}
