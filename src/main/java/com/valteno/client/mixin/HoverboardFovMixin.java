/*
 * Adds a thrust-based bonus to the field of view that vanilla has already computed, while the
 * local player rides a board.
 */
package com.valteno.client.mixin;

import com.valteno.entity.GholdengoBoardEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// widens the field of view with the board's thrust, scaled by the FOV effect option
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
abstract class HoverboardFovMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void relics$rushFov(class_4184 camera, float tickDelta, boolean changingFov,
                                CallbackInfoReturnable<Double> info) {
        class_310 client = class_310.method_1551();
        // Only the changing-FOV query is affected, and only when no screen is open and the camera
        // is on the local player; every other query keeps vanilla's value.
        if (!changingFov || client.field_1755 != null
                || camera.method_19331() != client.field_1724) return;
        if (client.field_1724 != null
                && client.field_1724.method_5854() instanceof GholdengoBoardEntity board) {
            // The bonus is 9 × thrust × the FOV-effect scale option. A thrust of 0.5 at a scale of
            // 1.0 adds 4.5, and a scale of 0 removes the bonus entirely.
            info.setReturnValue(info.getReturnValue()
                    + 9.0f * board.thrust(tickDelta) * client.field_1690.method_42454().method_41753());
        }
    }
}
