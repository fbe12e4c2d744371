package com.valteno.mixin;

import com.valteno.registry.ModEffects;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * A webbed entity has its horizontal movement capped and is pulled downward
 * while airborne; its velocity is rewritten to match the adjusted motion.
 * Spectators and players with the exempting ability flag are left alone.
 */
@Mixin(class_1297.class)
abstract class WebMovementMixin {

    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private class_243 relics$webDescent(class_243 motion) {
        class_1297 self = (class_1297)(Object)this;
        if (!(self instanceof class_1309 living)
                || !living.method_6059(ModEffects.WEBBED)
                || (living instanceof class_1657 player
                && (player.method_7325() || player.method_31549().field_7480))) return motion;
        // 0.0225 is 0.15 squared. Faster horizontal motion is scaled to exactly 0.15 and slower
        // motion passes unchanged, so (0.3, 0.4) becomes (0.09, 0.12).
        class_243 flat = new class_243(motion.field_1352, 0.0, motion.field_1350);
        if (flat.method_1027() > 0.0225)
            flat = flat.method_1029().method_1021(0.15);
        // Grounded entities cannot rise. Airborne ones fall at least 0.12 per move.
        double y = living.method_24828() ? Math.min(0.0, motion.field_1351) : Math.min(-0.12, motion.field_1351);
        // Velocity is rewritten too, so the next tick starts from the capped motion.
        living.method_18800(flat.field_1352, y, flat.field_1350);
        return new class_243(flat.field_1352, y, flat.field_1350);
    }
}
