/*
 * Hooks zombie setup twice: after goals are built it adds a dagger-throwing goal, and after spawn
 * initialization it may equip the Seviper dagger in the main hand. ZombieDaggerRules decides spawn
 * eligibility and the random roll, while this mixin checks only the entity type and the empty
 * hand, then performs the equip.
 */
package com.valteno.mixin;

import com.valteno.combat.ZombieDaggerRules;
import com.valteno.combat.ZombieDaggerThrowGoal;
import com.valteno.registry.ModItems;

import net.minecraft.class_1266;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1315;
import net.minecraft.class_1588;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives zombies a dagger-throwing goal, and plain zombies spawning empty-handed
 * a rare chance to hold the Seviper dagger.
 */
@Mixin(class_1642.class)
public abstract class ZombieDaggerMixin extends class_1588 {

    protected ZombieDaggerMixin(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
    }

    @Inject(method = "initGoals", at = @At("TAIL"))
    private void relics$daggerThrowGoal(CallbackInfo ci) {
        // Added at TAIL, after the default goals, with priority 1; the goal receives this zombie
        // as its owner.
        this.field_6201.method_6277(1, new ZombieDaggerThrowGoal((class_1642)(Object)this));
    }

    @Inject(method = "initialize", at = @At("RETURN"))
    private void relics$rareDagger(class_5425 world, class_1266 difficulty,
                                   class_3730 reason, class_1315 data,
                                   CallbackInfoReturnable<class_1315> cir) {
        class_1642 self = (class_1642)(Object)this;
        // The exact type check excludes zombie subclasses with their own types, and the empty-hand
        // check keeps any weapon the spawn already gave; the spawn reason and a value drawn from
        // the world's random source decide the rest.
        if (self.method_5864() == class_1299.field_6051 && self.method_6047().method_7960()
                && ZombieDaggerRules.eligibleSpawn(reason)
                && ZombieDaggerRules.wins(world.method_8409().method_43057())) {
            self.method_5673(class_1304.field_6173, new class_1799(ModItems.SEVIPER_DAGGER));
        }
    }
}
