package com.valteno.mixin;

import com.valteno.entity.ScovillainPlantEntity;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_238;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A living Scovillain plant rooted on a farmland block counts as a crop on it.
 */
@Mixin(class_2344.class)
public abstract class ScovillainFarmlandMixin {

    @Inject(method = "hasCrop", at = @At("RETURN"), cancellable = true)
    private static void relics$livingCrop(class_1922 view, class_2338 soil, CallbackInfoReturnable<Boolean> cir) {
        // A crop already present keeps vanilla's answer. The entity query needs a full world, so
        // other views stay false.
        if (cir.getReturnValueZ() || !(view instanceof class_1937 world)) return;
        // Probe the block space just above the soil.
        class_238 probe = new class_238(soil.method_10084());
        // Only a living plant rooted on this exact soil counts. One that merely overlaps the box
        // does not.
        if (!world.method_8390(ScovillainPlantEntity.class, probe,
                p -> p.method_5805() && p.rootedAt(soil)).isEmpty()) {
            cir.setReturnValue(true);
        }
    }
}
