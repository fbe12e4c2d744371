/*
 * Rule checks for the Kleavor axe. AxeAttackState's combo counter and cooldowns are driven with
 * explicit tick numbers. AxeAttackContext recomputes attack speed, damage and swing duration per
 * hand, and wraps one attack in a per-player context that is cleared afterwards.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.AxeAttackState;
import com.valteno.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** The rules the Kleavor axe jobs rest on: AxeAttackState timing and combos, AxeAttackContext values. */
class AxeRulesTest {
	private static final class_1268 MAIN = class_1268.field_5808, OFF = class_1268.field_5810;

	@Test
	void comboClimbsOnlyOnChainedAlternatingHandsWithinTheTimeout() {
		AxeAttackState state = new AxeAttackState();
		List<Integer> combos = new ArrayList<>();
		// Starts at ticks 0 to 6: alternating hands climb to 5, the sixth start stays at the cap,
		// and OFF after OFF drops back to 1.
		class_1268[] hands = {MAIN, OFF, MAIN, OFF, MAIN, OFF, OFF};
		for (int t = 0; t < hands.length; t++) {
			assertTrue(state.tryStart(hands[t], t, true));
			combos.add(state.combo());
		}
		assertEquals(List.of(1, 2, 3, 4, 5, 5, 1), combos); // capped at 5, the same hand twice restarts
		state.tryStart(MAIN, 7, false);
		assertEquals(1, state.combo()); // not chained
		state.tryStart(OFF, 7 + AxeAttackState.COMBO_TIMEOUT, true);
		assertEquals(2, state.combo()); // 40 ticks later still counts
		// The previous start was at 7 + COMBO_TIMEOUT, so 8 + 2 * COMBO_TIMEOUT is COMBO_TIMEOUT +
		// 1 ticks later, one tick past the window.
		state.tryStart(MAIN, 8 + 2 * AxeAttackState.COMBO_TIMEOUT, true);
		assertEquals(1, state.combo()); // 41 ticks later restarts
		// resetCombo clears the count, so even a chained start at tick 100 begins again at 1.
		state.resetCombo();
		state.tryStart(OFF, 100, true);
		assertEquals(1, state.combo());
	}

	@Test
	void startWaitsOutTheCooldownsAndExpiryEndsTheCombo() {
		AxeAttackState state = new AxeAttackState();
		// A start at tick 10 blocks both hands for the rest of tick 10, and the refused retry
		// leaves lastAttack at 10. From tick 11 either hand may start.
		assertTrue(state.tryStart(MAIN, 10, true));
		assertFalse(state.canStart(OFF, 10));
		assertFalse(state.tryStart(MAIN, 10, true));
		assertEquals(10, state.lastAttack());
		assertTrue(state.canStart(MAIN, 11) && state.canStart(OFF, 11));
		state.tryStart(OFF, 11, true);
		// expire exactly COMBO_TIMEOUT after the last attack keeps the combo at 2; one tick later
		// it drops to 0.
		state.expire(11 + AxeAttackState.COMBO_TIMEOUT);
		assertEquals(2, state.combo());
		state.expire(12 + AxeAttackState.COMBO_TIMEOUT);
		assertEquals(0, state.combo());
	}

	/** Applies the main-hand stack's attribute modifiers to the player, as the game does when equipment changes. */
	static void equipMainHand(class_3222 player) {
		// Only the main-hand stack's modifiers are added, each through method_55696 on its
		// attribute instance. The off-hand axe therefore never changes the player's own
		// attributes.
		player.method_6047().method_57354(class_1304.field_6173, (attribute, modifier) -> player.method_5996(attribute).method_55696(modifier));
	}

	@Test
	void offHandValuesAreRebuiltAsIfTheOffHandStackWereInTheMainHand() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		Game.hold(player, OFF, ModItems.KLEAVOR_AXE);
		equipMainHand(player);
		// Main hand: 4.0 - 2.4 = 1.6 attack speed, so the duration is 20 / 1.6 = 12.5 ticks. Off
		// hand: the axe's 3.1 gives 0.9 and about 22.2 ticks.
		assertEquals(4.0 - 2.4, AxeAttackContext.attribute(player, MAIN, class_5134.field_23723), 1e-6);
		assertEquals(20.0 / (4.0 - 2.4), AxeAttackContext.duration(player, MAIN), 1e-4);
		assertEquals(4.0 - 3.1, AxeAttackContext.attribute(player, OFF, class_5134.field_23723), 1e-6);
		assertEquals(20.0 / (4.0 - 3.1), AxeAttackContext.duration(player, OFF), 1e-4);
		// Off-hand damage is rebuilt to 1.0 + 1.2 + 2.0 = 4.2. The player's real attribute still
		// reads 1.0 + 4.0 from the shield in the main hand.
		assertEquals(1.0 + 1.2 + 2.0, AxeAttackContext.attribute(player, OFF, class_5134.field_23721), 1e-6);
		assertEquals(1.0 + 4.0, player.method_45325(class_5134.field_23721), 1e-6);
	}

	@Test
	void attackRunsThePlayersAttackInsideOneContextThatEndsEvenOnFailure() {
		MinecraftServer server = Game.server();
		class_3222 player = Game.player(server);
		Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		Game.hold(player, OFF, ModItems.KLEAVOR_AXE);
		equipMainHand(player);
		List<Object> seen = new ArrayList<>();
		// The target's damage hook records the context that is active during the hit and tries a
		// nested attack from inside it.
		class_1642 target = new class_1642(server.method_30002()) {
			@Override public boolean method_5643(class_1282 source, float amount) {
				seen.add(AxeAttackContext.current(player));
				seen.add(AxeAttackContext.attack(player, MAIN, this, 1f));
				// The first outer attack leaves two entries. The second one, under assertThrows
				// below, pushes the list past two and throws from inside the hit.
				if (seen.size() > 2) throw new IllegalStateException("second attack");
				return super.method_5643(source, amount);
			}
		};
		server.method_30002().method_8649(target);
		// Only AxePlayerMixin's confirmed-hit wrapper sets the hit flag, so the attack reports none here.
		assertFalse(AxeAttackContext.attack(player, OFF, target, 2f));
		AxeAttackContext.State state = (AxeAttackContext.State) seen.get(0);
		assertSame(player.method_6079(), state.stack);
		assertEquals(OFF, state.hand);
		// The 2f multiplier times the off-hand damage 4.2 gives 8.4.
		assertEquals(2 * (1.0 + 1.2 + 2.0), state.damage, 1e-6);
		assertEquals(AxeAttackContext.duration(player, OFF), state.duration);
		assertEquals(false, seen.get(1)); // a nested attack is refused
		// The context is null both after a normal attack and after one that threw.
		assertNull(AxeAttackContext.current(player));
		assertThrows(IllegalStateException.class, () -> AxeAttackContext.attack(player, MAIN, target, 1f));
		assertNull(AxeAttackContext.current(player));
	}
}
