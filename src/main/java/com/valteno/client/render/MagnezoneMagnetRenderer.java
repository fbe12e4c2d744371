package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.MagnezoneMagnetModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

/**
 * Renders the Magnezone Magnet for all item-display contexts, animating the held pose while the
 * magnet is in use.
 */
@Environment(EnvType.CLIENT)
public final class MagnezoneMagnetRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_magnezone.png");
    /** Fullbright colours layered over the texture. */
    public static final class_2960 EMISSIVE = ValteNo.id("textures/model/cobblemon_magnezone_emissive.png");
    /** The texture the magnet body is drawn with. */
    public static final class_2960 ACTIVE = ValteNo.id("textures/model/cobblemon_magnezone_active.png");

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 vertices, int light, int overlay) {
        MagnezoneMagnetModel model = RelicRenderCache.magnet();

        matrices.method_22903();
        // Stays null outside held contexts, where no animation is looked up.
        MagnetRenderContext.Animation animation = null;
        if (mode.method_29998() || mode == class_811.field_4320
                || mode == class_811.field_4323) {
            animation = MagnetRenderContext.animation(stack, mode);
            // Null when the magnet is neither in use nor blending out, so the still held pose is
            // used.
            if (animation == null) {
                MagnezoneMagnetModel.applyHeldTransform(matrices);
            } else {
                MagnezoneMagnetModel.applyAnimatedHeldTransform(matrices, animation.target(), animation.blend(), animation.spin());
            }
        } else if (mode == class_811.field_4319) {
            RelicFrameDisplays.apply(RelicFrameDisplays.Relic.MAGNET, matrices);
        } else if (mode == class_811.field_4318) {
            RelicGroundDisplays.apply(RelicGroundDisplays.Kind.MAGNET, matrices);
        } else {
            model.applyInventoryTransform(matrices);
        }
        // Body pass, with glint when the stack has it
        var active = class_918.method_23181(vertices, class_1921.method_23578(ACTIVE), true, stack.method_7958());
        model.render(matrices, active, light, overlay);
        // The glow pass is skipped in shader shadow passes
        if (!ShaderRenderCompat.isShadowPass()) {
            // The GUI draws the glow with its own layer
            var emissiveLayer = mode == class_811.field_4317
                    ? class_1921.method_42600(EMISSIVE)
                    : class_1921.method_23578(EMISSIVE);
            // Full light, so the emissive texture does not depend on the surroundings.
            model.render(matrices, vertices.getBuffer(emissiveLayer), 0xF000F0, overlay);
        }

        // Undoes every transform above, leaving the caller's stack as it came.
        matrices.method_22909();
    }
}
