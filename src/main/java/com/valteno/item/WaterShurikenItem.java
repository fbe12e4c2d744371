/*
 * Throws a water shuriken entity that costs energy stored on the stack, which recharges while the
 * stack is carried. The server spawns and aims the projectile, then spends energy, sets a cooldown
 * and plays a sound. GreninjaEnergy holds the energy rules and feeds the item bar.
 */
package com.valteno.item;

import com.valteno.entity.WaterShurikenEntity;
import com.valteno.registry.ModComponents;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class WaterShurikenItem extends class_1792 {
    /**
     * A full charge of 120 pays for 40 throws at 3 each.
     */
    public static final int MAX_ENERGY = 120, THROW_COST = 3;

    public WaterShurikenItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        int energy = GreninjaEnergy.get(stack);
        // When method_7337 is true, the energy check is skipped, and the same flag is passed to
        // spend. Otherwise too little energy fails the use, and the message is sent only where
        // field_9236 is false.
        if (!user.method_7337() && energy < THROW_COST) {
            if (!world.field_9236) user.method_7353(class_2561.method_43471("message.cobblemon_relics.no_energy"), true);
            return class_1271.method_22431(stack);
        }
        if (world instanceof class_3218 server) {
            var shuriken = new WaterShurikenEntity(server, user);
            shuriken.method_5814(user.method_23317(), user.method_23320() - 0.12, user.method_23321());
            shuriken.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, 1.65F, 0.15F);
            // If the world refuses the entity, the use fails before any energy, cooldown or sound
            // is spent.
            if (!server.method_8649(shuriken)) return class_1271.method_22431(stack);
            GreninjaEnergy.spend(stack, THROW_COST, user.method_7337());
            user.method_7357().method_7906(this, 7);
            world.method_8396(null, user.method_24515(), class_3417.field_15001.comp_349(), class_3419.field_15248, 0.9F, 1.0F);
        }
        // This is reached on both sides whenever the energy check passes, even though only the
        // server spawns the shuriken.
        user.method_23667(hand, true);
        return class_1271.method_29237(stack, world.method_8608());
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        super.method_7888(stack, world, entity, slot, selected);
        if (world instanceof class_3218 && entity instanceof class_3222 player) GreninjaEnergy.tick(stack, player);
    }

    /**
     * The bar is hidden only at full energy.
     */
    @Override public boolean method_31567(class_1799 stack) { return GreninjaEnergy.get(stack) < MAX_ENERGY; }
    @Override public int method_31569(class_1799 stack) { return GreninjaEnergy.bar(stack); }
    @Override public int method_31571(class_1799 stack) { return 0x48DDF2; }
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line("energy", RelicTooltip.word("energy", RelicTooltip.WATER), stack.method_57825(ModComponents.SHURIKEN_ENERGY, MAX_ENERGY), MAX_ENERGY));
        tooltip.add(RelicTooltip.line("greninja_recharge"));
    }
}
