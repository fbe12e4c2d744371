/*
 * Counts each tick the effect runs in a ToxicProgress attachment on the target, but only when the
 * world's field_9236 flag is false. Every INTERVAL ticks it applies ToxicProgress damage, which
 * grows with elapsed pulses and with the amplifier and never takes health below 1. A sound plays
 * only when health or absorption really dropped.
 */
package com.valteno.effect;

import com.valteno.ValteNo;
import com.valteno.registry.ModSounds;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_4081;

public final class ToxicStatusEffect extends class_1291 {
    /**
     * Created with createPersistent and the codec, so the tick count is saved with the entity and
     * the damage ramp carries on instead of restarting from START.
     */
    public static final AttachmentType<ToxicProgress> PROGRESS = AttachmentRegistry.createPersistent(
            ValteNo.id("toxic_progress"), ToxicProgress.CODEC);

    public ToxicStatusEffect() {
        super(class_4081.field_18272, 0xA85DB0);
    }

    @Override
    public boolean method_5552(int ticks, int amplifier) {
        // Answers true for every tick and amplifier, so no tick is filtered out here.
        return true;
    }

    @Override
    public boolean method_5572(class_1309 target, int amplifier) {
        if (target.method_37908().field_9236) return true;

        // Read, advance and write back on each call. With INTERVAL 25 the first pulse lands on the
        // 25th counted tick and deals 0.25 × (amplifier + 1), so 0.5 at amplifier 1.
        ToxicProgress progress = target.getAttachedOrElse(PROGRESS, ToxicProgress.START).next();
        target.setAttached(PROGRESS, progress);

        if (progress.pulses()) {
            float damage = progress.damageAtHealth(target.method_6032(), amplifier);
            // Health and absorption are sampled before the call so the sound is gated on a real
            // drop; a call that returns true but lowers neither plays nothing.
            float health = target.method_6032();
            float absorption = target.method_6067();
            if (damage > 0.0F
                    && target.method_5643(target.method_48923().method_48831(), damage)
                    && (target.method_6032() < health || target.method_6067() < absorption)) {
                target.method_37908().method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
                        ModSounds.TOXIC_TICK, target.method_5634(), 0.6F, 1.0F);
            }
        }
        return true;
    }
}
