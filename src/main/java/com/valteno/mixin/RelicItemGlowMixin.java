package com.valteno.mixin;

import com.valteno.registry.ModItems;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * A dropped Aegislash shield glows in a pale violet while it rests on the
 * ground, and is rendered from further away than ordinary item entities.
 */
@Mixin(class_1542.class)
abstract class RelicItemGlowMixin extends class_1297 {

    /**
     * Needed only so the class can extend class_1297 and override the methods below.
     */
    protected RelicItemGlowMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Unique
    private boolean relics$aegis() {
        return ((class_1542) (Object) this).method_6983().method_31574(ModItems.AEGISLASH_SHIELD);
    }

    @Override
    public boolean method_5851() {
        // A shield in the air falls back to the vanilla glow state.
        return (relics$aegis() && this.method_24828()) || super.method_5851();
    }

    @Override
    public int method_22861() {
        // 0xC8ABFF is RGB 200, 171, 255.
        return relics$aegis() ? 0xC8ABFF : super.method_22861();
    }

    @Override
    public boolean method_5640(double distanceSquared) {
        // 128 blocks, compared squared: 16384.
        return relics$aegis() ? distanceSquared < 128.0 * 128.0 : super.method_5640(distanceSquared);
    }
}
