/*
 * Registers fourteen entity types, each built with FabricEntityTypeBuilder and kept in a static
 * final field under an id from ValteNo.id. The registrations run in the static initializers, in
 * declaration order, the first time the class loads. initialize() triggers that load and then
 * gives the plant type its default attributes, so the type is certain to exist before that call.
 * Each builder supplies a constructor as the factory, a box size, the distance at which the entity
 * is still tracked, and the number of ticks between tracking updates.
 */
package com.valteno.registry;

import com.valteno.ValteNo;
import com.valteno.entity.AegisShieldEntity;
import com.valteno.entity.ClawBubbleEntity;
import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.entity.GreninjaKunaiEntity;
import com.valteno.entity.MagmortarFireballEntity;
import com.valteno.entity.MagneticBlockEntity;
import com.valteno.entity.MarowakBoneEntity;
import com.valteno.entity.RecoverableRelicEntity;
import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.entity.ScovillainShotEntity;
import com.valteno.entity.SeviperDaggerEntity;
import com.valteno.entity.WaterShurikenEntity;
import com.valteno.entity.WebBoltEntity;
import com.valteno.entity.WebPatchEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

public final class ModEntities {
    /**
     * The string passed to ValteNo.id becomes the registry key and must not repeat among these
     * fields. The constructor reference is the factory the builder uses to create instances of
     * this type.
     */
    public static final class_1299<GreninjaKunaiEntity> GRENINJA_KUNAI = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("greninja_kunai"),
        FabricEntityTypeBuilder.<GreninjaKunaiEntity>create(
                class_1311.field_17715,
                GreninjaKunaiEntity::new)
            // A small bounding box: this is a thrown dart, not a mob.
            .dimensions(class_4048.method_18385(0.25f, 0.25f))
            // Track up to 160 blocks away.
            .trackRangeBlocks(160)
            // Update position once per tick.
            .trackedUpdateRate(1)
            .build()
    );

    public static final class_1299<MarowakBoneEntity> MAROWAK_BONE = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("marowak_bone"),
        FabricEntityTypeBuilder.<MarowakBoneEntity>create(
                class_1311.field_17715,
                MarowakBoneEntity::new)
            .dimensions(class_4048.method_18385(0.35f, 0.25f))
            .trackRangeBlocks(128)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * An interval of 10 ticks instead of 1 means two tracking updates per second at the game's 20
     * ticks per second, so clients receive this entity's position less often than for the kunai or
     * the bone.
     */
    public static final class_1299<RecoverableRelicEntity> RECOVERABLE_RELIC = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("recoverable_relic"),
        FabricEntityTypeBuilder.<RecoverableRelicEntity>create(
                class_1311.field_17715,
                RecoverableRelicEntity::new)
            .dimensions(class_4048.method_18385(0.25f, 0.25f))
            .trackRangeBlocks(128)
            .trackedUpdateRate(10)
            .build()
    );

    public static final class_1299<WebBoltEntity> WEB_BOLT = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("web_bolt"),
        FabricEntityTypeBuilder.<WebBoltEntity>create(
                class_1311.field_17715,
                WebBoltEntity::new)
            .dimensions(class_4048.method_18385(0.45f, 0.45f))
            .trackRangeBlocks(128)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * Sizes of 3.3 by 0.05 give a wide box that is almost flat. The interval of 20 ticks means one
     * tracking update per second, the slowest rate in this file.
     */
    public static final class_1299<WebPatchEntity> WEB_PATCH = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("web_patch"),
        FabricEntityTypeBuilder.<WebPatchEntity>create(
                class_1311.field_17715,
                WebPatchEntity::new)
            .dimensions(class_4048.method_18385(3.3f, 0.05f))
            .trackRangeBlocks(128)
            .trackedUpdateRate(20)
            .build()
    );

    public static final class_1299<SeviperDaggerEntity> SEVIPER_DAGGER = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("seviper_dagger"),
        FabricEntityTypeBuilder.<SeviperDaggerEntity>create(
                class_1311.field_17715,
                SeviperDaggerEntity::new)
            .dimensions(class_4048.method_18385(0.25f, 0.25f))
            .trackRangeBlocks(128)
            .trackedUpdateRate(1)
            .build()
    );

    public static final class_1299<AegisShieldEntity> AEGIS_SHIELD = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("aegis_shield"),
        FabricEntityTypeBuilder.<AegisShieldEntity>create(
                class_1311.field_17715,
                AegisShieldEntity::new)
            .dimensions(class_4048.method_18385(0.7f, 0.2f))
            .trackRangeBlocks(80)
            .trackedUpdateRate(1)
            .build()
    );

    public static final class_1299<GholdengoBoardEntity> GHOLDENGO_BOARD = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("gholdengo_board"),
        FabricEntityTypeBuilder.<GholdengoBoardEntity>create(
                class_1311.field_17715,
                GholdengoBoardEntity::new)
            .dimensions(class_4048.method_18385(0.8f, 0.12f))
            .trackRangeBlocks(96)
            .trackedUpdateRate(1)
            .build()
    );

    public static final class_1299<ClawBubbleEntity> CLAW_BUBBLE = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("claw_bubble"),
        FabricEntityTypeBuilder.<ClawBubbleEntity>create(
                class_1311.field_17715,
                ClawBubbleEntity::new)
            .dimensions(class_4048.method_18385(0.5f, 0.5f))
            .trackRangeBlocks(64)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * The plant differs from every other type here. It uses category field_6294 instead of
     * field_17715 and the method_18384 size factory instead of method_18385, and it is the only
     * type whose default attributes are registered, in initialize(). Updates arrive every 2 ticks,
     * which is ten per second.
     */
    public static final class_1299<ScovillainPlantEntity> SCOVILLAIN_PLANT = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("scovillain_plant"),
        FabricEntityTypeBuilder.<ScovillainPlantEntity>create(
                class_1311.field_6294,
                ScovillainPlantEntity::new)
            .dimensions(class_4048.method_18384(1.9f, 1.2f))
            .trackRangeBlocks(80)
            .trackedUpdateRate(2)
            .build()
    );

    public static final class_1299<ScovillainShotEntity> SCOVILLAIN_SHOT = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("scovillain_shot"),
        FabricEntityTypeBuilder.<ScovillainShotEntity>create(
                class_1311.field_17715,
                ScovillainShotEntity::new)
            .dimensions(class_4048.method_18385(0.3f, 0.3f))
            .trackRangeBlocks(80)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * At 1.2 on each side, this is the largest equal-sided box in the file.
     */
    public static final class_1299<MagmortarFireballEntity> MAGMORTAR_FIREBALL = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("magmortar_fireball"),
        FabricEntityTypeBuilder.<MagmortarFireballEntity>create(
                class_1311.field_17715,
                MagmortarFireballEntity::new)
            .dimensions(class_4048.method_18385(1.2f, 1.2f))
            .trackRangeBlocks(80)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * The box is 0.98 on each side, just under one block. The range of 160 matches the kunai as
     * the longest tracking distance here, and updates arrive every 2 ticks.
     */
    public static final class_1299<MagneticBlockEntity> MAGNETIC_BLOCK = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("magnetic_block"),
        FabricEntityTypeBuilder.<MagneticBlockEntity>create(
                class_1311.field_17715,
                MagneticBlockEntity::new)
            .dimensions(class_4048.method_18385(0.98f, 0.98f))
            .trackRangeBlocks(160)
            .trackedUpdateRate(2)
            .build()
    );

    /**
     * The sizes 0.85 by 0.15 give a wide, thin box, unlike the square boxes used by the other
     * small thrown types.
     */
    public static final class_1299<WaterShurikenEntity> WATER_SHURIKEN = class_2378.method_10230(
        class_7923.field_41177,
        ValteNo.id("water_shuriken"),
        FabricEntityTypeBuilder.<WaterShurikenEntity>create(
                class_1311.field_17715,
                WaterShurikenEntity::new)
            .dimensions(class_4048.method_18385(0.85f, 0.15f))
            .trackRangeBlocks(64)
            .trackedUpdateRate(1)
            .build()
    );

    /**
     * The private constructor prevents instances. Other code reaches the types only through the
     * static fields.
     */
    private ModEntities() {
    }

    /**
     * Calling this method first loads the class, so every field above is registered before the
     * body runs. If this call is skipped at startup, the plant never receives its default
     * attributes from here.
     */
    public static void initialize() {
        // The attribute set from ScovillainPlantEntity.attributes() is tied to the plant type as
        // its default.
        FabricDefaultAttributeRegistry.register(SCOVILLAIN_PLANT, ScovillainPlantEntity.attributes());
    }
}
