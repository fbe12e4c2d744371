/*
 * A block entity with no data or behaviour of its own, registered under the relic skull block
 * entity type.
 */
package com.valteno.block.entity;

import com.valteno.registry.ModBlocks;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class RelicSkullBlockEntity extends class_2586
{
    public RelicSkullBlockEntity(class_2338 pos, class_2680 state)
    {
        super(ModBlocks.RELIC_SKULL_BLOCK_ENTITY, pos, state);
    }
}
