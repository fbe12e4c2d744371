package com.valteno.mixin;

import com.valteno.armor.JetpackController;
import com.valteno.claw.ClawCombat;
import com.valteno.combat.SneaslerCombat;
import com.valteno.web.WebController;

import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Resets the floating state and counter that drive the "kicked for flying"
 * check each tick while the player is held aloft by the jetpack, claw jets,
 * Sneasler support or an attached web.
 */
@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerMixin {

    @Shadow private boolean field_14131;
    @Shadow private int field_14138;

    /**
     * Runs at HEAD so the reset comes before this tick's floating check. Any one of the four
     * sources is enough. When all stop, nothing is reset and vanilla counting resumes.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void relics$authorizedJetpackFlight(CallbackInfo ci) {
        class_3222 player = ((class_3244) (Object) this).method_32311();
        if (JetpackController.isThrusting(player) || ClawCombat.isJetting(player)
                || SneaslerCombat.supported(player) || WebController.attached(player)) {
            field_14131 = false;
            field_14138 = 0;
        }
    }
}
