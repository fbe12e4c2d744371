/*
 * Runs server-side attacks with the Kleavor axe in either hand, tracking timing and combo per
 * player UUID in a static map. Three listeners all start swings through tryAttack: the
 * AxeUsePayload receiver, the entity-attack callback for field_5808, and the entity-use callback,
 * which swings field_5810. tryAttack checks reach, line of sight and the state's timing, then
 * sends a cooldown payload and deals combo-scaled damage through AxeAttackContext, with combo
 * feedback, slash particles and sounds. tick prunes idle entries, and the map is emptied when the
 * server stops.
 */
package com.valteno.combat;

import com.valteno.item.KleavorAxeItem;
import com.valteno.item.RelicFrameInteraction;
import com.valteno.network.AxeCooldownPayload;
import com.valteno.network.AxeUsePayload;
import com.valteno.network.ComboPayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;
import com.valteno.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public final class DualAxeCombat {
    private static final float BASE_DAMAGE = 6f;
    /**
     * Indexed by combo; damageForCombo clamps the index to 1..5, so slot 0 is never read and
     * combos beyond 5 stay at 2.20.
     */
    private static final float[] MULTIPLIERS = {0f, .70f, 1.15f, 1.65f, 2.20f, 2.20f};
    /**
     * Entries are created by tryAttack and removed by tick or on server stop.
     */
    private static final Map<UUID, AxeAttackState> STATES = new HashMap<>();

    private DualAxeCombat() {}

    public static void initialize() {
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> STATES.clear());
        ServerPlayNetworking.registerGlobalReceiver(AxeUsePayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            // Same opening checks as tryAttack, plus method_6115, done before the costlier target
            // search.
            if (player.method_7325() || !player.method_5805() || player.method_6115()) return;
            class_1268 hand = payload.offHand() ? class_1268.field_5810 : class_1268.field_5808;
            AxeAttackState previous = STATES.get(player.method_5667());
            // Early canStart rejection when a state exists; tryAttack repeats the check because
            // the callbacks reach it without passing through here.
            if (previous != null && !previous.canStart(hand, player.method_37908().method_8510())) return;
            if (player.method_5998(hand).method_31574(ModItems.KLEAVOR_AXE)) {
                // findTarget may yield nothing; a null target makes tryAttack perform a whiff that
                // still starts the cooldown.
                class_1309 target = KleavorAxeItem.findTarget(player, player.method_55755()).orElse(null);
                tryAttack(player, hand, target);
            }
        });
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // While AxeAttackContext.current is set for this player, the callback returns
            // field_5811 without calling tryAttack, so a swing cannot begin inside that context.
            if (AxeAttackContext.current(player) != null) return class_1269.field_5811;
            if (!world.field_9236 && hand == class_1268.field_5808 && entity instanceof class_1309 target) {
                // Returns field_5812 whether or not tryAttack succeeded; any other main-hand item
                // gets field_5811.
                if (player.method_6047().method_31574(ModItems.KLEAVOR_AXE)) { tryAttack(player, class_1268.field_5808, target); return class_1269.field_5812; }
                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });
        // With an axe in the off hand, block use returns field_5814 for either hand.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> hasOffHandAxe(player) ? class_1269.field_5814 : class_1269.field_5811);
        // RelicFrameInteraction.allows wins first. Only the field_5808 invocation on the server
        // starts a swing, and it swings field_5810; the result is field_21466 on the client and
        // field_5812 on the server.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> { if (RelicFrameInteraction.allows(player, hand, entity)) return class_1269.field_5811; if (!hasOffHandAxe(player)) return class_1269.field_5811; if (hand == class_1268.field_5808 && entity instanceof class_1309 target && !world.field_9236) tryAttack(player, class_1268.field_5810, target); return world.field_9236 ? class_1269.field_21466 : class_1269.field_5812; });
    }

    public static boolean hasOffHandAxe(class_1657 player) { return player.method_6079().method_31574(ModItems.KLEAVOR_AXE); }
    /**
     * Gates both combo growth and slash sounds in tryAttack.
     */
    public static boolean hasCorrectPair(class_1657 player) { return player.method_6047().method_31574(ModItems.KLEAVOR_AXE) && player.method_6079().method_31574(ModItems.KLEAVOR_AXE); }

    /**
     * Returns true when a swing starts, including a whiff with a null target; false for players
     * that are not class_3222, failed checks, or a hit that does not land.
     */
    public static boolean tryAttack(class_1657 rawPlayer, class_1268 hand, class_1309 target) {
        if (!(rawPlayer instanceof class_3222 player)) return false;
        if (!player.method_5998(hand).method_31574(ModItems.KLEAVOR_AXE) || player.method_7325() || !player.method_5805() || (target != null && !target.method_5805())) return false;
        long time = player.method_37908().method_8510();
        if (target != null) {
            // Reach is method_55755 plus one, compared squared to avoid a square root: a reach of
            // 3 allows a squared distance up to 16.
            double range = player.method_55755() + 1.0;
            if (player.method_5858(target) > range * range || !player.method_6057(target)) return false;
        }
        AxeAttackState state = STATES.computeIfAbsent(player.method_5667(), ignored -> new AxeAttackState());
        if (!state.canStart(hand, time)) return false;
        boolean pair = hasCorrectPair(player);
        ((AxeCombatHand) player).relics$attackHand(hand);
        // Below 0.9 from method_7261 the combo resets, and tryStart's third argument is true only
        // for a correct pair at 0.9 or more.
        if (player.method_7261(0.5f) < 0.9f) state.resetCombo();
        if (!state.tryStart(hand, time, pair && player.method_7261(0.5f) >= 0.9f)) return false;
        // Duration is rounded up to an int before sending.
        ServerPlayNetworking.send(player, new AxeCooldownPayload((int) Math.ceil(AxeAttackContext.duration(player, hand)), hand == class_1268.field_5810));
        player.method_23667(hand, true);
        // A swing with no target counts as success, calls method_7350 and drops the combo.
        if (target == null) { player.method_7350(); state.resetCombo(); return true; }
        int combo = state.combo();
        // Passes damage as a ratio to combo 1: combo 3 gives 6.9 / 4.2 ≈ 1.64, combo 1 gives
        // exactly 1.
        boolean hit = AxeAttackContext.attack(player, hand, target, damageForCombo(combo) / damageForCombo(1));
        // A miss returns false even though the cooldown payload was already sent.
        if (!hit) { state.resetCombo(); return false; }
        player.method_7353(class_2561.method_43470("×" + combo), true);
        ServerPlayNetworking.send(player, new ComboPayload(combo, hand == class_1268.field_5810));
        class_3218 world = player.method_51469();
        class_2400 particle = hand == class_1268.field_5808 ? ModParticles.SLASH_RIGHT : ModParticles.SLASH_LEFT;
        // right is the horizontal direction to the target turned to (-z, 0, x) and normalized;
        // when that horizontal length is near zero, (1, 0, 0) is used instead.
        class_243 toward = target.method_19538().method_1020(player.method_19538()), horizontal = new class_243(toward.field_1352, 0d, toward.field_1350), right = horizontal.method_1027() > .0001d ? new class_243(-horizontal.field_1350, 0d, horizontal.field_1352).method_1029() : new class_243(1d, 0d, 0d);
        // Shifts the slash 0.075 along right for field_5808 and against it for field_5810.
        double handSide = hand == class_1268.field_5808 ? .075d : -.075d;
        class_243 slash = new class_243(target.method_23317(), target.method_23323(.6d), target.method_23321()).method_1019(right.method_1021(handSide));
        // Count 0 with the combo in the first offset slot; combos of 4 and up add a second
        // particle 0.08 higher carrying the negated combo.
        world.method_14199(particle, slash.field_1352, slash.field_1351, slash.field_1350, 0, combo, 0d, 0d, 1d);
        if (combo >= 4) world.method_14199(particle, slash.field_1352, slash.field_1351 + .08d, slash.field_1350, 0, -combo, 0d, 0d, 1d);
        if (shouldPlaySlash(hit, pair)) {
            world.method_8396(null, target.method_24515(), ModSounds.AXE_SWING, class_3419.field_15248, 0.58f, 1f);
            // Impact volume rises 0.05 per combo: combo 5 gives 1.0.
            world.method_8396(null, target.method_24515(), ModSounds.AXE_IMPACT, class_3419.field_15248, 0.75f + combo * .05f, 0.98f);
        }
        return true;
    }
    /**
     * Out-of-range combos clamp: 0 gives 6 × 0.70 = 4.2, 7 gives 6 × 2.20 = 13.2.
     */
    public static float damageForCombo(int combo) { return BASE_DAMAGE * MULTIPLIERS[Math.max(1, Math.min(5, combo))]; }
    public static boolean shouldPlaySlash(boolean hit, boolean correctPair) { return hit && correctPair; }

    public static void tick(MinecraftServer server) {
        long time = server.method_30002().method_8510();
        // Prune stale states only every 32 ticks.
        if ((time & 31L) != 0L) return;
        var iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Removes entries more than 1200 behind their lastAttack, or whose UUID method_14602
            // cannot resolve, through the iterator so the map is not modified mid-loop; survivors
            // get expire(time).
            if (time - entry.getValue().lastAttack() > 1200L || server.method_3760().method_14602(entry.getKey()) == null) iterator.remove();
            else entry.getValue().expire(time);
        }
    }
}
