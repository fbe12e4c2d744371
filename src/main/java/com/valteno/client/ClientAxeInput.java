/*
 * Turns held attack and use buttons into axe swing requests sent to the server. tick runs every
 * client tick and catches fresh presses, or a held button whose repeat time has come. It then
 * calls request, which needs a living, non-spectating player holding the axe and asks the local
 * AxeAttackState before sending. The local state and button memory are rebuilt when the player
 * instance changes or the player or world is absent.
 */
package com.valteno.client;

import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.AxeAttackState;
import com.valteno.combat.DualAxeCombat;
import com.valteno.item.RelicFrameInteraction;
import com.valteno.network.AxeUsePayload;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class ClientAxeInput {
    /**
     * Local attack state; only swings it accepts are sent.
     */
    private static AxeAttackState requests = new AxeAttackState();
    private static class_746 previousPlayer;
    private static boolean attackDown;
    private static boolean useDown;
    /**
     * Age in ticks after which a held button may swing again; attack and use share it.
     */
    private static int nextRepeat;

    private ClientAxeInput() {}

    public static void reset() {
        requests = new AxeAttackState(); previousPlayer = null; useDown = attackDown = false; nextRepeat = 0;
    }

    public static void request(class_310 client, class_1268 hand) {
        class_746 player = client.field_1724;
        // An off-hand use on an entity that allows a relic frame interaction is left to that interaction.
        if (player != null && hand == class_1268.field_5810 && client.field_1765 instanceof class_3966 hit
                && (RelicFrameInteraction.allows(player, class_1268.field_5808, hit.method_17782())
                || RelicFrameInteraction.allows(player, class_1268.field_5810, hit.method_17782()))) return;
        if (player == null || player.method_7325() || !player.method_5805() || player.method_6115()
                || !player.method_5998(hand).method_31574(ModItems.KLEAVOR_AXE)
                || !ClientPlayNetworking.canSend(AxeUsePayload.ID)) return;
        // A new player instance gets a fresh attack state.
        if (previousPlayer != player) { reset(); previousPlayer = player; }
        // Only swings accepted by the local attack state are sent to the server.
        if (requests.tryStart(hand, player.field_6012, false))
            ClientPlayNetworking.send(new AxeUsePayload(hand == class_1268.field_5810));
    }

    public static boolean canAttackInsteadOfMine(class_310 client) {
        // False only when the crosshair is on a block, which leaves block mining to the normal
        // attack.
        return client.field_1765 == null || client.field_1765.method_17783() != class_239.class_240.field_1332;
    }

    public static void tick(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) { reset(); return; }
        // While paused, in a screen or unfocused, nothing is requested and the last button states
        // are kept.
        if (client.method_1493() || client.field_1755 != null || !client.method_1569()) return;
        boolean attack = client.field_1690.field_1886.method_1434();
        boolean use = client.field_1690.field_1904.method_1434();
        // A held button repeats the swing once the previous swing's duration has passed.
        if (attack && canAttackInsteadOfMine(client) && (!attackDown || client.field_1724.field_6012 >= nextRepeat)) {
            request(client, class_1268.field_5808);
            // The duration is rounded up to whole ticks, so a 7.2 tick swing waits 8 ticks; the
            // time is set even when the request was not accepted.
            nextRepeat = client.field_1724.field_6012 + (int) Math.ceil(
                    AxeAttackContext.duration(client.field_1724, class_1268.field_5808));
        }
        // Use swings need an axe in the off hand.
        if (use && DualAxeCombat.hasOffHandAxe(client.field_1724) && (!useDown || client.field_1724.field_6012 >= nextRepeat)) {
            request(client, class_1268.field_5810);
            nextRepeat = client.field_1724.field_6012 + (int) Math.ceil(
                    AxeAttackContext.duration(client.field_1724, class_1268.field_5810));
        }
        // Stored so the next tick can tell a new press from a held button.
        attackDown = attack; useDown = use;
    }
}
