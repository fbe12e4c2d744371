/*
 * For an item entity holding a Torkoal shell, finds lava in its block or the block below. If the
 * entity is no more than 0.10 above the lava surface, it pushes the entity upward and damps its
 * horizontal speed by 6 percent.
 */
package com.valteno.torkoal;

import com.valteno.registry.ModItems;

import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

/** Keeps dropped Torkoal shells floating on lava. */
public final class TorkoalLavaFloat {
    private TorkoalLavaFloat() {}

    public static void tick(class_1542 entity) {
        if (!entity.method_6983().method_31574(ModItems.TORKOAL_SHELL)) return;
        entity.method_20803(0);
        class_1937 world = entity.method_37908();
        class_2338 pos = entity.method_24515();
        class_3610 fluid = world.method_8316(pos);
        // Checking the block below catches a shell resting just above the lava.
        if (!fluid.method_15767(class_3486.field_15518)) { pos = pos.method_10074(); fluid = world.method_8316(pos); }
        if (!fluid.method_15767(class_3486.field_15518)) return;
        double surface = pos.method_10264() + fluid.method_15763(world, pos);
        if (entity.method_23318() > surface + 0.10) return;
        class_243 velocity = entity.method_18798();
        // Rises faster the deeper the shell sits, within fixed bounds.
        double rise = Math.clamp((surface + 0.03 - entity.method_23318()) * 0.18, 0.055, 0.14);
        // At 0.5 below the surface the rise is 0.53 * 0.18 = 0.0954, while right at the surface
        // 0.0054 is raised to the 0.055 floor.
        entity.method_18800(velocity.field_1352 * 0.94, rise, velocity.field_1350 * 0.94);
    }
}
