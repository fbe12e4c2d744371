/*
 * One particle class for four claw-water effects, chosen by Kind. Kind sets the sprite grid
 * (columns by rows), lifetime, size, motion, field_3862 and tint. frame() gives a cell index, and
 * the UV overrides turn it into a column (index % columns) and a row (index / columns). RING
 * particles keep no velocity and are drawn with a fixed orientation toward their spawn direction;
 * the other kinds move with the velocity and use the default rendering. Each Factory carries one
 * Kind and leaves visibility to ParticleVisibility.
 */
package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class ClawWaterParticle extends class_4003 {
    @Environment(EnvType.CLIENT)
    public enum Kind { WATER, BUBBLE, POP, RING }

    private final Kind kind;
    private final int row;
    private final Quaternionf axis;
    private final int columns;
    private final int rows;

    private ClawWaterParticle(class_638 world, double x, double y, double z,
            double vx, double vy, double vz, class_4002 sprites, Kind kind) {
        super(world, x, y, z);
        this.kind = kind;
        method_18140(sprites);
        // Grids are WATER 1x8, BUBBLE 6x1, POP 1x5 and RING 7x1.
        this.columns = kind == Kind.BUBBLE ? 6 : kind == Kind.RING ? 7 : 1;
        this.rows = kind == Kind.WATER ? 8 : kind == Kind.POP ? 5 : 1;
        // A random start of 0..2. Only WATER reads it.
        this.row = field_3840.method_43048(3);
        // Lifetimes are WATER 9, RING 12, POP 7 and BUBBLE 18..22 ticks.
        this.field_3847 = kind == Kind.WATER ? 10 - 1 : kind == Kind.RING ? 12
                : kind == Kind.POP ? 7 : 18 + field_3840.method_43048(5);
        this.field_17867 = kind == Kind.WATER ? 0.68f : kind == Kind.RING ? 0.95f : kind == Kind.POP ? 0.3f : 0.125f;
        this.axis = new Quaternionf();
        if (kind == Kind.RING) {
            Vector3f direction = new Vector3f((float) vx, (float) vy, (float) vz);
            if (direction.lengthSquared() > 1.0E-5f) {
                // Rotates +Z onto the spawn direction. A near-zero direction leaves the identity
                // orientation.
                axis.rotationTo(new Vector3f(0f, 0f, 1f), direction.normalize());
            }
        } else {
            // Only the kinds that are not RING take the velocity, so rings stay where they spawn.
            field_3852 = vx;
            field_3869 = vy;
            field_3850 = vz;
        }
        // BUBBLE alone uses 0.9 for field_28786 and -0.025 for field_3844. The other kinds use 1
        // and 0.
        field_28786 = kind == Kind.BUBBLE ? 0.9f : 1f;
        field_3844 = kind == Kind.BUBBLE ? -0.025f : 0f;
        // field_3862 is true for every kind except RING.
        field_3862 = kind != Kind.RING;
        if (kind == Kind.WATER) {
            field_3839 = field_3857 = field_3840.method_43048(4) * (float) Math.PI / 2f;
        }
        tint();
    }

    private int frame() {
        return switch (kind) {
            // Precedence makes this row + (age*16/20) % 2, which flips between two adjacent rows.
            // Ages 0 and 1 give row, age 2 gives row+1, age 3 gives row again. The highest index
            // is 3 of the 8 rows.
            case WATER -> row + field_3866 * 16 / 20 % 2;
            // BUBBLE spreads six frames over its own life. With field_3847 of 20, age 10 gives
            // frame 3.
            case BUBBLE -> Math.min(5, field_3866 * 6 / field_3847);
            case POP -> Math.min(4, field_3866 * 5 / field_3847);
            // RING runs at 14 frames per 20 ticks whatever its lifetime. Age 10 gives 7, capped to
            // 6.
            case RING -> Math.min(6, field_3866 * 14 / 20);
        };
    }

    @Override
    protected float method_18133() {
        // Column = frame % columns. For RING frame 3, U starts 3/7 of the way across.
        return field_17886.method_4594() + (field_17886.method_4577() - field_17886.method_4594()) * (frame() % columns) / columns;
    }

    @Override
    protected float method_18134() {
        return method_18133() + (field_17886.method_4577() - field_17886.method_4594()) / columns;
    }

    @Override
    protected float method_18135() {
        // Row = frame / columns by integer division. With one column, as for WATER and POP, the
        // row is the frame.
        return field_17886.method_4593() + (field_17886.method_4575() - field_17886.method_4593()) * (frame() / columns) / rows;
    }

    @Override
    protected float method_18136() {
        return method_18135() + (field_17886.method_4575() - field_17886.method_4593()) / rows;
    }

    private void tint() {
        // Only WATER and RING are recolored. BUBBLE and POP keep the color set by the superclass.
        float progress = Math.clamp((float) field_3866 / field_3847, 0f, 1f);
        if (kind == Kind.WATER) {
            field_3861 = 0.373f + 0.627f * progress;
            field_3842 = 0.714f + 0.286f * progress;
            field_3859 = 1f;
        }
        if (kind == Kind.RING) {
            // RING also fades, with alpha going from 1 down to 0.4 by the end of its life.
            field_3861 = 0.675f * progress;
            field_3842 = 0.541f + 0.447f * progress;
            field_3859 = 1f;
            field_3841 = 1f - progress * 0.6f;
        }
    }

    @Override
    public void method_3070() {
        super.method_3070();
        tint();
    }

    @Override
    public float method_18132(float tickDelta) {
        float progress = Math.clamp((field_3866 + tickDelta) / field_3847, 0f, 1f);
        if (kind == Kind.WATER) {
            // Grows in over the first three eighths of the life, then holds full size.
            float stage = progress * 8f;
            // Piecewise linear ramp. Stage 1.5 gives 0.725, and stage 2 (progress 0.25) gives 0.9.
            float ramp = stage < 1f ? 0.55f * stage
                    : stage < 2f ? 0.55f + 0.35f * (stage - 1f)
                    : stage < 3f ? 0.9f + 0.1f * (stage - 2f)
                    : 1f;
            return field_17867 * ramp;
        }
        // RING grows from 0.55 to 1.2 times field_17867. BUBBLE and POP keep a constant size.
        return kind == Kind.RING ? field_17867 * (0.55f + 0.65f * progress) : field_17867;
    }

    @Override
    public void method_3074(class_4588 consumer, class_4184 camera, float tickDelta) {
        if (kind == Kind.RING) {
            // RING is drawn with its stored orientation instead of turning to face the camera.
            method_60373(consumer, camera, axis, tickDelta);
        } else {
            super.method_3074(consumer, camera, tickDelta);
        }
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites, Kind kind) implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                double vx, double vy, double vz) {
            return ParticleVisibility.allow(world, x, y, z)
                    ? new ClawWaterParticle(world, x, y, z, vx, vy, vz, sprites, kind) : null;
        }
    }
}
