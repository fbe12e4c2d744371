/*
 * Seed item that plants a Scovillain plant entity when used on the top of a suitable block. It
 * checks the placement rules and refuses if a living plant already stands there. Then, on the
 * server, it spawns the entity and spends one seed.
 */
package com.valteno.item;

import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.registry.ModEntities;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2561;

public final class ScovillainSeedItem extends class_1792 {
    public ScovillainSeedItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line("scovillain_seed", RelicTooltip.word("grass", RelicTooltip.GRASS), RelicTooltip.word("fire", RelicTooltip.FIRE)));
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        var world = context.method_8045();
        var player = context.method_8036();
        var soil = context.method_8037();
        var plant = soil.method_10084();
        // Requires the top face, a player allowed to build there, soil of one specific block, and
        // two air blocks above the soil for the plant.
        if (context.method_8038() != class_2350.field_11036
                || player == null
                || !player.method_7294()
                || !player.method_7343(plant, class_2350.field_11036, context.method_8041())
                || !world.method_8320(soil).method_27852(class_2246.field_10362)
                || !world.method_8320(plant).method_26215()
                || !world.method_8320(plant.method_10084()).method_26215()) {
            return class_1269.field_5814;
        }

        // The column of the plant block is widened by 0.15 on each horizontal side, so a plant
        // standing slightly off-centre still counts.
        var area = new class_238(plant).method_1009(0.15D, 0.0D, 0.15D);
        if (!world.method_8390(ScovillainPlantEntity.class, area, ScovillainPlantEntity::method_5805).isEmpty()) {
            return class_1269.field_5814;
        }

        // Entity creation runs only on the server; the client passes the same checks and returns
        // its own result.
        if (!world.field_9236) {
            var scovillain = ModEntities.SCOVILLAIN_PLANT.method_5883(world);
            if (scovillain == null) return class_1269.field_5814;
            scovillain.plantAt(soil, player.method_36454());
            if (!world.method_8649(scovillain)) return class_1269.field_5814;
            // Creative players keep the seed, and for anyone else the seed is spent only after the
            // spawn succeeds.
            if (!player.method_7337()) {
                context.method_8041().method_7934(1);
            }
        }

        return class_1269.method_29236(world.field_9236);
    }
}
