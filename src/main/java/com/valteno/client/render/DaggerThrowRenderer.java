/*
 * Draws a thrown dagger entity from its stored yaw and pitch, spinning it in flight and freezing
 * it once embedded. projectilePose builds the orientation render uses, and firstPersonPose bends a
 * held dagger by a DaggerAnimation pose's lift and extend values.
 */
package com.valteno.client.render;

import com.valteno.client.DaggerAnimation;
import com.valteno.client.model.SeviperDaggerModel;
import com.valteno.entity.SeviperDaggerEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renders a thrown dagger, both in flight and embedded. The yaw argument is
 * not used for the pose; the entity's embedded yaw and pitch are.
 */
@Environment(EnvType.CLIENT)
public final class DaggerThrowRenderer extends class_897<SeviperDaggerEntity> {

    public DaggerThrowRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.12f;
    }

    @Override
    public class_2960 method_3931(SeviperDaggerEntity entity) {
        return SeviperDaggerRenderer.TEXTURE;
    }

    @Override
    public void method_3936(SeviperDaggerEntity entity, float yaw, float tickDelta,
                       class_4587 matrices, class_4597 vertices, int light) {
        matrices.method_22903();
        // Orient along the stored heading and pitch; in flight, spin 36 degrees per tick.
        projectilePose(matrices, entity.embeddedYaw(), entity.embeddedPitch(),
                entity.embedded() ? 0.0f : (entity.field_6012 + tickDelta) * 36.0f);
        // The shared model gets its embedded or projectile transform on top of the pose.
        SeviperDaggerModel model = RelicRenderCache.dagger();
        if (entity.embedded()) {
            model.applyEmbeddedTransform(matrices);
        } else {
            model.applyProjectileTransform(matrices);
        }
        model.renderCulled(matrices,
                vertices.getBuffer(class_1921.method_23576(method_3931(entity))),
                light, class_4608.field_21444, false);
        // Popped before super so the base renderer's drawing isn't posed like the dagger.
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
    }

    /** Rotates to the heading, then tilts by the elevation plus spin. */
    public static void projectilePose(class_4587 matrices, float embeddedYaw,
                                      float embeddedPitch, float spin) {
        // Yaw about field_40716 first, then tilt about field_40714 by 90 − pitch + spin: pitch 0
        // without spin tilts 90°, pitch 90 tilts 0°, and a flying dagger at age 5 adds 180°.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(embeddedYaw));
        matrices.method_22907(class_7833.field_40714
                .rotationDegrees(90.0f - embeddedPitch + spin));
    }

    /** First-person transform for the held dagger, driven by the animation pose. */
    public static void firstPersonPose(class_4587 matrices, boolean left,
                                       DaggerAnimation.Pose pose) {
        // side mirrors the x offsets and the y and z rotations for the left hand.
        float side = left ? -1.0f : 1.0f;
        float lift = pose.lift();
        float reach = pose.extend();
        // Lift and reach shift the dagger first: lift 1, reach 0 moves it by (0.07·side, 0.09,
        // −0.015).
        matrices.method_22904(side * (0.07 * lift - 0.15 * reach),
                0.09 * lift - 0.07 * reach, -0.015 * lift - 0.30 * reach);
        // Moving to (0.56·side, −0.5825, −0.72), rotating and moving back makes the rotations
        // pivot on that point; lift 1, reach 0 gives 24°, −10·side° and −18·side°.
        matrices.method_22904(side * 0.56, -0.5825, -0.72);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(24.0f * lift - 68.0f * reach));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * (-10.0f * lift + 7.0f * reach)));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * (-18.0f * lift + 6.0f * reach)));
        matrices.method_22904(-side * 0.56, 0.5825, 0.72);
    }
}
