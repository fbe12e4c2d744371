/*
 * Reacts when an entity wearing the Torkoal shell in the checked slot takes unblocked damage from
 * a living source. burst checks that the hit came from behind, rate-limits bursts per wearer,
 * spawns smoke particles behind it, and passes each mob in range and in line of sight to affect.
 * Two weak maps hold per-entity tick values: the last burst tick of each wearer, and the tick
 * until which each mob counts as blinded.
 */
package com.valteno.torkoal;

import com.valteno.armor.ShellProtection;
import com.valteno.registry.ModItems;

import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_8103;

public final class TorkoalSmoke {
    /**
     * Weak keys let entries go once their entity is no longer referenced.
     */
    private static final WeakHashMap<class_1309, Long> LAST_BURST = new WeakHashMap<>();
    private static final WeakHashMap<class_1308, Long> BLINDED = new WeakHashMap<>();

    /**
     * True only before the stored tick and while the mob still has the effect; otherwise the entry
     * is removed.
     */
    public static boolean blinded(class_1308 mob) {
        Long until = BLINDED.get(mob);
        if (until == null) return false;
        if (mob.method_37908().method_8510() < until && mob.method_6059(class_1294.field_5919)) return true;
        BLINDED.remove(mob);
        return false;
    }

    public static void affect(class_1308 mob, class_1309 wearer, double fireRoll) {
        // The expiry is recorded only if the 40-tick effect was actually applied.
        if (mob.method_37222(new class_1293(class_1294.field_5919, 40), wearer)) {
            BLINDED.put(mob, mob.method_37908().method_8510() + 40L);
        }
        // A fireRoll under 0.10 sets the mob on fire for 4 unless it passes the method_5753 check.
        if (fireRoll < 0.10 && !mob.method_5753()) mob.method_5639(4.0F);
    }

    private TorkoalSmoke() {}

    public static void initialize() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, taken, blocked) -> {
            if (!blocked && taken > 0.0F) burst(entity, source);
        });
    }

    /** Returns whether the shell was hit from behind and blasted smoke. */
    public static boolean burst(class_1309 entity, class_1282 source) {
        if (!(entity.method_37908() instanceof class_3218 world) ||
                !(source.method_5529() instanceof class_1309) ||
                !entity.method_6118(class_1304.field_6174).method_31574(ModItems.TORKOAL_SHELL)) return false;
        // The direction runs from the wearer to the source position; for sources in the checked
        // tag whose direct entity is moving, it is taken from that entity's velocity instead.
        class_243 direction = source.method_5510() == null ? null : source.method_5510().method_1020(entity.method_19538());
        if (source.method_48789(class_8103.field_42247) && source.method_5526() != null &&
                source.method_5526().method_18798().method_37268() > 1.0E-8) direction = source.method_5526().method_18798().method_22882();
        if (!ShellProtection.isBehind(entity.field_6283, direction)) return false;
        long now = world.method_8510();
        // The default of now - 20 lets the first burst through; after a burst at tick 100, a hit
        // at 105 is ignored and one at 110 passes.
        if (now - LAST_BURST.getOrDefault(entity, now - 20L) < 10L) return false;
        LAST_BURST.put(entity, now);
        double angle = Math.toRadians(entity.field_6283);
        // The unit vector comes from body yaw, so a yaw of 0 gives (0, 0, -1).
        class_243 behind = new class_243(Math.sin(angle), 0.0, -Math.cos(angle));
        class_243 origin = entity.method_19538().method_1031(0.0, entity.method_17682() * 0.62, 0.0).method_1019(behind.method_1021(0.45));
        // Three widening smoke clouds trailing behind the wearer, plus one extra puff.
        for (int i = 0; i < 3; i++) {
            // Cloud centers sit 0.55, 1.20 and 1.85 beyond the origin, and their spread widens
            // from 0.60 to 0.75 to 0.90.
            class_243 center = origin.method_1019(behind.method_1021(0.55 + i * 0.65));
            world.method_14199(class_2398.field_11237, center.field_1352, center.field_1351, center.field_1350, 22, 0.60 + i * 0.15, 0.45, 0.60 + i * 0.15, 0.035);
        }
        world.method_14199(class_2398.field_17430, origin.field_1352 + behind.field_1352, origin.field_1351, origin.field_1350 + behind.field_1350, 12, 0.55, 0.30, 0.55, 0.015);
        // Affect nearby mobs behind the wearer that are in line of sight.
        for (class_1308 mob : world.method_8390(class_1308.class, entity.method_5829().method_1014(3.5), e -> e.method_5805() && !e.method_5722(entity) && !(e instanceof class_1321 pet && pet.method_6171(entity)))) {
            class_243 toward = mob.method_19538().method_1020(entity.method_19538());
            // 12.25 is 3.5 squared, which drops mobs in the box corners; the dot product with
            // behind must exceed 0.10, and because toward is not normalized, closer mobs need a
            // sharper angle.
            if (toward.method_1027() > 12.25 || toward.method_1026(behind) <= 0.10) continue;
            class_3965 ray = world.method_17742(new class_3959(
                    entity.method_19538().method_1031(0.0, entity.method_17682() * 0.65, 0.0), mob.method_5829().method_1005(),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity));
            // The ray runs from 0.65 of the wearer's height to the mob's box center, and the
            // random roll is passed on for the fire chance.
            if (ray.method_17783() == class_239.class_240.field_1333) affect(mob, entity, world.field_9229.method_43058());
        }
        return true;
    }
}
