/*
 * Registers the torkoal shell and Alolan Marowak skull blocks and a block entity type for each,
 * bound to its block. Registration happens in static field initializers, so calling initialize()
 * is enough to trigger all four.
 */
package com.valteno.registry;

import com.valteno.ValteNo;
import com.valteno.block.RelicSkullBlock;
import com.valteno.block.TorkoalShellBlock;
import com.valteno.block.entity.RelicSkullBlockEntity;
import com.valteno.block.entity.TorkoalShellBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class ModBlocks {
    /**
     * Static fields initialize in textual order, so this block must stay above the block entity
     * type built from it; moved below, the builder would receive null.
     */
    public static final class_2248 TORKOAL_SHELL = class_2378.method_10230(class_7923.field_41175, ValteNo.id("torkoal_shell"), new TorkoalShellBlock(class_4970.class_2251.method_9637().method_9632(2.0f).method_9626(class_2498.field_11544).method_22488()));

    public static final class_2591<TorkoalShellBlockEntity> TORKOAL_SHELL_BLOCK_ENTITY = class_2378.method_10230(
        class_7923.field_41181,
        ValteNo.id("torkoal_shell"),
        FabricBlockEntityTypeBuilder.create(TorkoalShellBlockEntity::new, TORKOAL_SHELL).build()
    );

    public static final class_2248 ALOLAN_MAROWAK_SKULL = class_2378.method_10230(
        class_7923.field_41175,
        ValteNo.id("alolan_marowak_skull"),
        new RelicSkullBlock(class_4970.class_2251.method_9637()
            .method_9632(1.25f)
            .method_9626(class_2498.field_22149)
            .method_22488())
    );

    /**
     * Registered under "relic_skull", an id that differs from its block's, and built for the skull
     * block alone.
     */
    public static final class_2591<RelicSkullBlockEntity> RELIC_SKULL_BLOCK_ENTITY = class_2378.method_10230(
        class_7923.field_41181,
        ValteNo.id("relic_skull"),
        FabricBlockEntityTypeBuilder.create(RelicSkullBlockEntity::new, ALOLAN_MAROWAK_SKULL).build()
    );

    /**
     * Calling this loads the class, which runs the registrations above.
     */
    public static void initialize() {}
    private ModBlocks() {}
}
