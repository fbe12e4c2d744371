package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.BoneTrail;
import com.valteno.client.model.MarowakBoneModel;
import com.valteno.entity.MarowakBoneEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

import org.joml.Vector3f;

/**
 * Renders the thrown bone spinning in flight with a {@link BoneRibbon} trail behind it, and the
 * bone item in every display context.
 */
@Environment(EnvType.CLIENT)
public final class MarowakBoneRenderer extends class_897<MarowakBoneEntity> {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_marowak.png");

    /** The model, built once and reused. */
    private static MarowakBoneModel cached;

    public static MarowakBoneModel model() {
        if (cached == null) cached = new MarowakBoneModel();
        return cached;
    }

    /** Drops the cached model so the next use rebuilds it. */
    public static void invalidate() {
        cached = null;
    }

    public MarowakBoneRenderer(class_5617.class_5618 context) {
        super(context);
        field_4673 = 0.18f;
    }

    @Override
    public class_2960 method_3931(MarowakBoneEntity entity) {
        return TEXTURE;
    }

    /**
     * Culls against the bounding box grown by 1.65 blocks, so the spinning bone and its trail are
     * not dropped while they still reach into view.
     */
    @Override
    public boolean method_3933(MarowakBoneEntity entity, class_4604 frustum, double x, double y, double z) {
        // The widened box only matters once the entity's own check passes.
        if (!entity.method_5727(x, y, z)) return false;
        // Grows the box by 1.65 on each side, making it 3.3 blocks larger along each axis.
        class_238 box = entity.method_5829().method_1014(1.65);
        return frustum.method_23093(box);
    }

    @Override
    public void method_3936(MarowakBoneEntity entity, float yaw, float delta, class_4587 matrices,
                       class_4597 buffers, int light) {
        matrices.method_22903();
        float elapsed = entity.field_6012 + delta;
        // Spins 45 degrees per tick, which is 900 per second at 20 ticks per second. The partial
        // tick keeps the spin smooth.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(elapsed * 45));
        model().flight(matrices);
        model().render(matrices, buffers.getBuffer(class_1921.method_23578(TEXTURE)),
                light, class_4608.field_21444);
        // Popped before the ribbon, so the spin and flight pose do not bend the trail.
        matrices.method_22909();
        // The trail ribbon is drawn in world space, using the camera's right axis for its width
        class_4184 camera = field_4676.field_4686;
        // Unit x turned by the camera rotation gives the view's right direction in world space.
        Vector3f right = new Vector3f(1, 0, 0).rotate(camera.method_23767());
        BoneRibbon.render(matrices, buffers.getBuffer(class_1921.method_42600(BoneRibbon.TEXTURE)),
                BoneTrail.history(entity), entity.method_30950(delta), camera.method_19326(),
                new class_243(right.x, right.y, right.z), elapsed, model());
        // Called after the pop, so the base renderer draws with the caller's transform.
        super.method_3936(entity, yaw, delta, matrices, buffers, light);
    }

    /** The inventory, hand, frame and ground rendering of the bone. */
    @Environment(EnvType.CLIENT)
    public static final class ItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
        @Override
        public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                           class_4597 buffers, int light, int overlay) {
            MarowakBoneModel bone = model();
            matrices.method_22903();
            switch (mode) {
                case field_4317 -> bone.inventory(matrices);
                case field_4318 -> bone.ground(matrices);
                case field_4319 -> bone.frame(matrices);
                // The flag is true for field_4321, the same mode the cannon treats as the left
                // side.
                case field_4321, field_4322 ->
                        bone.firstPerson(matrices, mode == class_811.field_4321);
                // Every other context uses the held pose.
                default -> bone.held(matrices);
            }
            bone.render(matrices, class_918.method_29711(buffers,
                    class_1921.method_23578(TEXTURE), false, stack.method_7958()),
                    light, overlay);
            matrices.method_22909();
        }
    }
}
