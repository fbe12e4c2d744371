/*
 * Plays the Aegislash and Bastiodon shields and the Kleavor axes through server ticks, received
 * client payloads, callbacks and damage calls, then checks health, item wear, cooldowns, spawned
 * entities and the payloads sent back. Aegislash charges are driven by AegisInputPayload 0, 1 and
 * 2, and their outcome is read from the AegisAnimationPayload phases for the player's own entity.
 * MixedPlayer folds the mod's per-player hooks into a player subclass, so parry, block and
 * axe-hand logic runs when tests call use, damage and attack. Each test builds a fresh server and
 * player, and Game.sent's per-player filter then sees only that test's payloads.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.combat.AegisCombat;
import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.AxeCombatHand;
import com.valteno.combat.BastiodonParryState;
import com.valteno.combat.BastiodonShieldCombat;
import com.valteno.combat.BastiodonSlam;
import com.valteno.entity.AegisShieldEntity;
import com.valteno.entity.RecoverableRelicEntity;
import com.valteno.network.AegisAnimationPayload;
import com.valteno.network.AegisInputPayload;
import com.valteno.network.AxeCooldownPayload;
import com.valteno.network.AxeUsePayload;
import com.valteno.network.BastiodonSlamPayload;
import com.valteno.network.ComboPayload;
import com.valteno.network.ShieldBashPayload;
import com.valteno.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1320;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Group C jobs: the Aegislash and Bastiodon shields and the Kleavor axes, driven as the game drives them. */
class ShieldsAndAxesTest {
	private static final class_1268 MAIN = class_1268.field_5808, OFF = class_1268.field_5810;


	private static List<Integer> aegisPhases(class_3222 player) {
		// Phases for other entities, such as a WEAKEN aimed at a zombie, are filtered out by
		// comparing entity ids.
		return Game.sent(player, AegisAnimationPayload.class).stream().filter(p -> p.entity() == player.method_5628())
				.map(AegisAnimationPayload::phase).toList();
	}


	/** Charges with the Aegislash (input 0), keeps it alive (1) and lets go (2) after the given ticks. */
	private static void charge(MinecraftServer server, class_3222 player, int ticks) {
		Game.tick(server, 13); // the attack cooldown recharges first
		// Each tick is followed by a hold input, so `ticks` is the charge length: 4 ends in a
		// strike, while 8 and 12 end in a throw.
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
		// The zombie stands 2.5 blocks away, within strike reach.
		class_1642 target = Game.zombie(server.method_30002(), 0, 0, 2.5);
		charge(server, player, 4);
		Game.tick(server, 2);
		// After the release, the target's method_6032 stays at 20 for two ticks and only drops on
		// the third.
		assertEquals(20f, target.method_6032());
		Game.tick(server, 1);
		assertTrue(target.method_6032() < 20f);
		// The strike wears the shield by exactly 1.
		assertEquals(1, shield.method_7919());
		assertEquals(List.of(AegisCombat.CHARGE, AegisCombat.STRIKE, AegisCombat.HIT), aegisPhases(player));
	}

	@Test
	void aegisThrowHitsChainsAndReturnsWithLoyalty() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		class_1799 shield = Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		// Adds class_1893.field_9120 at level 3 from the enchantment registry; the return to the
		// hand depends on it.
		shield.method_7978(server.method_30611().method_30530(class_7924.field_41265).method_40290(class_1893.field_9120), 3);
		// The second zombie at (3, 0, 6) is within the thrown shield's chain from the first at (0,
		// 0, 5).
		class_1642 first = Game.zombie(server.method_30002(), 0, 0, 5), second = Game.zombie(server.method_30002(), 3, 0, 6);
		charge(server, player, 12);
		Game.tick(server, 3);
		AegisShieldEntity thrown = Game.entities(server.method_30002(), AegisShieldEntity.class).get(0);
		// Once thrown, the main hand is empty and the shield item is on cooldown.
		assertTrue(player.method_6047().method_7960());
		assertTrue(player.method_7357().method_7904(ModItems.AEGISLASH_SHIELD));
		Game.tick(server, 6);
		float hit = 20f - AegisShieldEntity.throwDamage(0.5f);
		// Both zombies lose the same throwDamage(0.5f), and the shield counts two bounces.
		assertEquals(List.of(hit, hit), List.of(first.method_6032(), second.method_6032()));
		assertEquals(2, thrown.bounces());
		// 150 ticks are enough for the shield to fly back, be removed and be caught into the main
		// hand.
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
		// Three ticks after the release the flight begins, and OUTBOUND_TICKS + 1 later it has
		// ended.
		Game.tick(server, 3 + AegisShieldEntity.OUTBOUND_TICKS + 1);
		assertTrue(Game.entities(server.method_30002(), AegisShieldEntity.class).isEmpty());
		// Without the enchantment, the shield comes back as a RecoverableRelicEntity holding it,
		// and the hand stays empty.
		RecoverableRelicEntity dropped = Game.entities(server.method_30002(), RecoverableRelicEntity.class).get(0);
		assertTrue(dropped.method_6983().method_31574(ModItems.AEGISLASH_SHIELD));
		assertTrue(dropped.method_23321() > 50);
		assertTrue(player.method_6047().method_7960());
	}

	/**
	 * A joined player carrying the logic that the mixins add to every living entity and player (the stand-in applies
	 * none), copied in behaviour from BastiodonBlockMixin and AxePlayerMixin.
	 */
	private static final class MixedPlayer extends class_3222 implements BastiodonParryState, AxeCombatHand {
		/**
		 * Allows one perfect parry per use; it is cleared only when a new use starts.
		 */
		private boolean parryConsumed;
		private class_1268 attackHand = MAIN;

		MixedPlayer(MinecraftServer server) {
			super(server, server.method_30002(), UUID.randomUUID(), "Player");
			server.method_3760().add(this);
		}

		private boolean shieldInUse() {
			return method_6115() && (method_6030().method_31574(ModItems.BASTIODON_SHIELD) || method_6030().method_31574(ModItems.AEGISLASH_SHIELD));
		}

		// BastiodonBlockMixin.relics$armParry: a fresh use re-arms the parry.
		@Override public void method_6019(class_1268 hand) {
			// The flag is cleared only if no use is running, so calling again during a use does
			// not re-arm the parry.
			if (!method_6115()) parryConsumed = false;
			super.method_6019(hand);
		}

		// BastiodonBlockMixin.relics$immediateBastiodonBlock
		@Override public boolean method_6039() { return !BastiodonSlam.active(this) && (shieldInUse() || super.method_6039()); }

		@Override public boolean relics$consumePerfectParry() {
			// Succeeds once per use, and only while a shield is in use and method_6048 falls
			// inside the parry window; the assignment sets the flag and returns true.
			if (parryConsumed || !shieldInUse() || !BastiodonShieldCombat.inParryWindow(method_6048())) return false;
			return parryConsumed = true;
		}

		// BastiodonBlockMixin.relics$bashOnConfirmedBlock wraps damage's shield check: a confirmed block goes on to both handlers.
		@Override public boolean method_6061(class_1282 source) {
			// Both handlers run only on a confirmed block, Bastiodon first and then Aegis.
			boolean blocked = super.method_6061(source);
			if (blocked) BastiodonShieldCombat.blocked(this, source);
			if (blocked) AegisCombat.blocked(this, source);
			return blocked;
		}

		@Override public void relics$attackHand(class_1268 hand) { attackHand = hand; }
		@Override public class_1268 relics$attackHand() { return attackHand; }

		// AxePlayerMixin.relics$selectAttackHand (the stand-in's attack makes no hand lookup for relics$noMainSwordSweep).
		@Override public void method_7324(class_1297 target) {
			AxeAttackContext.State context = AxeAttackContext.current(this);
			// Outside an axe context the hand falls back to MAIN, so an ordinary attack clears a
			// previous off-hand choice.
			attackHand = context == null ? MAIN : context.hand;
			super.method_7324(target);
		}

		// AxePlayerMixin.relics$weapon
		@Override public class_1799 method_59958() {
			AxeAttackContext.State context = AxeAttackContext.current(this);
			// During an axe attack the weapon is the context's stack, not the main-hand item.
			return context != null ? context.stack : super.method_59958();
		}

		// AxePlayerMixin.relics$nativeCharge
		@Override public float method_7279() {
			AxeAttackContext.State context = AxeAttackContext.current(this);
			if (context != null) return context.duration;
			// With no context, an off-hand Kleavor attack takes the off hand's duration, and
			// everything else keeps the base value.
			return attackHand == OFF && method_6079().method_31574(ModItems.KLEAVOR_AXE) ? AxeAttackContext.duration(this, OFF) : super.method_7279();
		}

		// AxePlayerMixin.relics$weaponDamage wraps the attack's damage read; a context exists only during the attack.
		@Override public double method_45325(class_6880<class_1320> attribute) {
			AxeAttackContext.State context = AxeAttackContext.current(this);
			// Only the class_5134.field_23721 attribute is replaced, and only while a context
			// exists; any other read is unchanged.
			return context != null && attribute.equals(class_5134.field_23721) ? context.damage : super.method_45325(attribute);
		}
	}

	/** The attacker's melee hit on the player, through the player's damage (whose shield check BastiodonBlockMixin wraps). */
	private static void attack(class_1642 attacker, class_3222 player) {
		// The attacker deals 3 through the player's own damage method, so the shield check in
		// MixedPlayer.method_6061 runs.
		player.method_5643(player.method_37908().method_48963().method_48812(attacker), 3f);
	}

	@Test
	void aegisParryWeakensANearAttackerOncePerUse() {
		MinecraftServer server = Game.server();
		MixedPlayer player = new MixedPlayer(server);
		Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		Game.use(player, MAIN);
		// The zombie at 2 is near and the one at 6 is far.
		class_1642 near = Game.zombie(server.method_30002(), 0, 0, 2), far = Game.zombie(server.method_30002(), 0, 0, 6);
		// The far attacker hits first, then the near one twice.
		for (class_1642 attacker : List.of(far, near, near)) attack(attacker, player);
		// Only the near attacker gets class_1294.field_5911.
		assertFalse(far.method_6059(class_1294.field_5911));
		assertTrue(near.method_6059(class_1294.field_5911));
		// Just one WEAKEN and PARRY pair is sent, although the near zombie hit twice, so the parry
		// fires once per use.
		assertEquals(List.of(new AegisAnimationPayload(near.method_5628(), AegisCombat.WEAKEN, false),
				new AegisAnimationPayload(player.method_5628(), AegisCombat.PARRY, false)), Game.sent(player, AegisAnimationPayload.class));
	}

	@Test
	void bastiodonBlockKnocksBackAndAPerfectParryHurtsOncePerUseInItsWindow() {
		MinecraftServer server = Game.server();
		MixedPlayer player = new MixedPlayer(server);
		Game.hold(player, OFF, ModItems.BASTIODON_SHIELD);
		Game.use(player, OFF);
		class_1642 first = Game.zombie(server.method_30002(), 0, 0, 2), second = Game.zombie(server.method_30002(), 1, 0, 2);
		// The first hit lands at once after the use, inside the window, so the parry hurts the
		// first zombie; the second hit in the same use is only blocked.
		attack(first, player);
		attack(second, player);
		List<Float> health = new ArrayList<>(List.of(first.method_6032(), second.method_6032()));
		// The first pass waits PARRY_WINDOW_TICKS and misses the window; the second waits one tick
		// less and lands inside it.
		for (int ticks : new int[] {BastiodonShieldCombat.PARRY_WINDOW_TICKS, BastiodonShieldCombat.PARRY_WINDOW_TICKS - 1}) {
			// Stopping the use lets the next use re-arm the parry.
			player.method_6075();
			Game.use(player, OFF);
			Game.tick(server, ticks);
			attack(second, player);
			health.add(second.method_6032());
		}
		// 16 for the first zombie's parry, 20 for the plain block, 20 for the late parry and 16
		// for the one inside the window.
		assertEquals(List.of(16f, 20f, 20f, 16f), health);
		// The first zombie's recorded damage source is named bastiodon_parry.
		assertEquals("bastiodon_parry", first.method_6081().method_5525());
		assertTrue(first.method_18798().field_1350 > 0 && second.method_18798().field_1350 > 0); // pushed away from the player
		// Every one of the four blocks sends a bash payload, whether it parried or not.
		assertEquals(Collections.nCopies(4, new ShieldBashPayload(player.method_5628(), true)), Game.sent(player, ShieldBashPayload.class));
	}

	@Test
	void bastiodonDiveStoresFlightAndLandingDamagesAroundAndCancelsFall() {
		MinecraftServer server = Game.server();
		class_3218 world = server.method_30002();
		class_3222 player = Game.player(server);
		// A stone block at y = 9 gives the landing a floor just below the player's later position
		// at y = 10.
		world.method_8501(new class_2338(0, 9, 0), class_2246.field_10340.method_9564());
		Game.hold(player, MAIN, ModItems.BASTIODON_SHIELD);
		Game.use(player, MAIN);
		// From height 14, pitched down 60 and moving down with a fall distance of MIN_FALL, one
		// tick is enough to start the slam.
		player.method_5814(0.5, 14, 0.5);
		player.method_36457(60f);
		player.method_18800(0, -0.6, 0);
		player.field_6017 = BastiodonSlam.MIN_FALL;
		Game.tick(server, 1);
		assertTrue(BastiodonSlam.active(player));
		// The near zombie stands 3 blocks from the landing point and the far one 6.5.
		class_1642 near = Game.zombie(server.method_30002(), 3.5, 10, 0.5), far = Game.zombie(server.method_30002(), 0.5, 10, 7);
		player.method_5814(0.5, 10, 0.5);
		// BastiodonSlamMixin hands handleFallDamage on to BastiodonSlam.land; true cancels the fall damage.
		assertTrue(BastiodonSlam.land(player, player.field_6017));
		// The near zombie's method_6032 drops to 0 and the far one's stays at 20; payloads go FALL
		// then IMPACT.
		assertEquals(0f, near.method_6032());
		assertEquals(20f, far.method_6032());
		assertEquals(List.of(BastiodonSlam.FALL, BastiodonSlam.IMPACT),
				Game.sent(player, BastiodonSlamPayload.class).stream().map(BastiodonSlamPayload::phase).toList());
	}

	/** A zombie whose damage result AxePlayerMixin.relics$confirmedHit (wrapping the damage call in the player's attack) hands to the attacker's axe context. */
	private static class_1642 axeTarget(class_3218 world, double x, double y, double z) {
		class_1642 zombie = new class_1642(world) {
			@Override public boolean method_5643(class_1282 source, float amount) {
				boolean hit = super.method_5643(source, amount);
				AxeAttackContext.State context = source.method_5529() instanceof class_1657 player ? AxeAttackContext.current(player) : null;
				// The OR keeps hit true once any damage call in the same attack has landed.
				if (context != null) context.hit |= hit;
				return hit;
			}
		};
		zombie.method_5814(x, y, z);
		world.method_8649(zombie);
		return zombie;
	}

	@Test
	void axeInputsClimbTheComboOnAlternatingHandsAndOffHandAxeFailsBlockUse() {
		MinecraftServer server = Game.server();
		MixedPlayer player = new MixedPlayer(server);
		// Both hands hold a Kleavor axe, so the inputs can alternate hands.
		class_1799 main = Game.hold(player, MAIN, ModItems.KLEAVOR_AXE), off = Game.hold(player, OFF, ModItems.KLEAVOR_AXE);
		AxeRulesTest.equipMainHand(player);
		// The front target sits 2 blocks away in reach, and `away` sits 5 blocks off to the side.
		class_1642 front = axeTarget(server.method_30002(), 0, 0, 2), away = Game.zombie(server.method_30002(), 5, 0, 0);
		// Alternating hands, each once the attack cooldown has recharged: off-hand use, main-hand hit, off-hand key.
		List<Float> health = new ArrayList<>();
		for (Runnable input : List.<Runnable>of(
				() -> Game.use(player, OFF),
				() -> AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), MAIN, front, null),
				() -> Game.receive(player, new AxeUsePayload(true)))) {
			// 23 ticks before each input let the attack cooldown recharge.
			Game.tick(server, 23);
			input.run();
			health.add(front.method_6032());
		}
		// Each alternating input raises the combo by one: 1, 2, 3.
		assertEquals(List.of(1, 2, 3), Game.sent(player, ComboPayload.class).stream().map(ComboPayload::combo).toList());
		// Every cooldown payload carries ceil of the off-hand duration; the flag alternates true,
		// false, true with the hand used (off, main, off).
		int ticks = (int) Math.ceil(AxeAttackContext.duration(player, OFF));
		assertEquals(List.of(new AxeCooldownPayload(ticks, true), new AxeCooldownPayload(ticks, false), new AxeCooldownPayload(ticks, true)),
				Game.sent(player, AxeCooldownPayload.class));
		// The first hit takes 4.2 and the second 4.2 × 1.15 / 0.7 ≈ 6.9, leaving about 20 − 11.1 =
		// 8.9.
		assertEquals(20 - 4.2 * (1 + 1.15 / 0.7), health.get(1), 1e-4); // 4.2 each hand, scaled by the combo
		// After the third input, front.method_29504() is true.
		assertTrue(front.method_29504());
		// The main axe swung once and the off axe twice, so each swing costs 2 wear.
		assertEquals(List.of(2, 4), List.of(main.method_7919(), off.method_7919())); // each swing wears the swinging hand's axe
		// Out of reach the attack stops before it, and the callback still takes the hit over.
		assertEquals(class_1269.field_5812, AttackEntityCallback.EVENT.invoker().interact(player, player.method_37908(), MAIN, away, null));
		assertEquals(20f, away.method_6032());
		// Using the main hand now returns field_5811, and the block use returns field_5814.
		assertEquals(class_1269.field_5811, Game.use(player, MAIN).method_5467());
		class_3965 hit = new class_3965(new class_243(0.5, 0, 2.5), class_2350.field_11036, new class_2338(0, -1, 2), false);
		assertEquals(class_1269.field_5814, UseBlockCallback.EVENT.invoker().interact(player, player.method_37908(), MAIN, hit));
	}
}
