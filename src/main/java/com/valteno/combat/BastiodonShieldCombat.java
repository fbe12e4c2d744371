/*
 * Reacts on the server when the shield item blocks an attack from a nearby, visible living
 * attacker. It pushes the attacker with method_6005 along the horizontal offset, and deals
 * PARRY_DAMAGE with the bastiodon_parry damage type when the parry query is true. It then plays a
 * sound and sends a bash packet to tracking players and to the defender itself. inParryWindow
 * tests a blocked-tick count against the 4-tick window.
 */
package com.valteno.combat;

import com.valteno.ValteNo;
import com.valteno.network.ShieldBashPayload;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModSounds;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

public final class BastiodonShieldCombat {
    public static final int PARRY_WINDOW_TICKS = 4;

    /**
     * Counts 0 to 3 qualify; negative counts never do.
     */
    public static boolean inParryWindow(int blockedTicks) {
        return blockedTicks >= 0 && blockedTicks < PARRY_WINDOW_TICKS;
    }
    public static final float PARRY_DAMAGE = 4.0F;
    /**
     * Resolved against the world's registry each time a parry lands.
     */
    public static final class_5321<class_8110> PARRY_TYPE = class_5321.method_29179(
            class_7924.field_42534,
            ValteNo.id("bastiodon_parry")
    );

    private BastiodonShieldCombat() {}

    public static void blocked(class_1309 defender, class_1282 source) {
        if (!(defender.method_37908() instanceof class_3218 world)
                || !defender.method_6030().method_31574(ModItems.BASTIODON_SHIELD)) {
            return;
        }
        if (!(source.method_5526() instanceof class_1309 enemy)
                || enemy == defender
                || !enemy.method_5805()
                || enemy.method_5858(defender) > 16.0
                || !defender.method_6057(enemy)) {
            return;
        }

        // Horizontal offset from enemy to defender. A squared length below 1e-8 gives no
        // direction, so the handler returns before even the parry query.
        double x = defender.method_23317() - enemy.method_23317();
        double z = defender.method_23321() - enemy.method_23321();
        if (x * x + z * z < 1.0E-8) return;
        // The parry damage lands before the push; the push, sound and packet happen whether or not
        // the parry was perfect.
        if (((BastiodonParryState) defender).relics$consumePerfectParry()) {
            class_6880.class_6883<class_8110> type = world.method_30349()
                    .method_30530(class_7924.field_42534)
                    .method_40290(PARRY_TYPE);
            enemy.method_5643(new class_1282(type, defender), PARRY_DAMAGE);
        }
        enemy.method_6005(1.1, x, z);
        enemy.field_6037 = true;
        world.method_43128(null, defender.method_23317(), defender.method_23318(), defender.method_23321(),
                ModSounds.BASTIODON_BASH, defender.method_5634(), 0.8F, 1.0F);

        ShieldBashPayload packet = new ShieldBashPayload(defender.method_5628(),
                defender.method_6058() == class_1268.field_5810);
        for (class_3222 observer : PlayerLookup.tracking(defender)) {
            ServerPlayNetworking.send(observer, packet);
        }
        // Tracking players do not include the defender itself, so a defending player is sent the
        // packet directly.
        if (defender instanceof class_3222 player) {
            ServerPlayNetworking.send(player, packet);
        }
    }
}
