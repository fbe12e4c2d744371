package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * Spritesheet particle with one particle type per effect kind, each carrying its own sheet layout and pace,
 * with uv animation, spin (all kinds but fang) and a fade over the last ticks.
 */
@Environment(EnvType.CLIENT)
public final class ScovillainParticle extends class_4003 {
    private final Kind kind;

    /** Per-kind sheet layout, pace, and world size. */
    @Environment(EnvType.CLIENT)
    public enum Kind {
        /**
         * Frames are read row-major: column = frame % columns, row = frame / columns. SEED frame 5
         * sits at column 5, row 0; LEAF frame 5 sits at column 0, row 5.
         */
        LEAF(1, 8, 7, 11, 0.22f),
        SEED(8, 1, 8, 16, 0.2f),
        STORM(1, 4, 4, 16, 0.25f),
        FANG(1, 10, 10, 18, 0.6f),
        /** Synthesis core: a full-bright orb whose size swells and shrinks over its life. */
        SYNTHESIS_ORB(1, 1, 1, 1, 0.10f),
        /** Synthesis flash: a larger full-bright burst. */
        SYNTHESIS_SUN(1, 1, 1, 1, 0.38f);

        public final int columns;
        public final int rows;
        /** Animation frames to play (<= columns*rows). */
        public final int frames;
        public final int fps;
        public final float size;

        Kind(int columns, int rows, int frames, int fps, float size) {
            this.columns = columns;
            this.rows = rows;
            this.frames = frames;
            this.fps = fps;
            this.size = size;
        }
    }

    ScovillainParticle(class_638 world, double x, double y, double z, double vx, double vy, double vz,
                       class_4002 sprites, Kind kind) {
        super(world, x, y, z, vx, vy, vz);
        this.kind = kind;
        method_18140(sprites);
        // Sets the velocity to exactly the spawn values, whatever the base constructor left in
        // these fields.
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;
        field_17867 = kind.size;
        // Fang lives just long enough to play its frames once.
        field_3847 = kind == Kind.FANG ? 12 : 20;
        field_28786 = 0.94f;
        field_3862 = true;
        if (kind != Kind.FANG) {
            // Random start angle; the particle keeps spinning in the same direction each tick.
            field_3839 = field_3857 = field_3840.method_43057() * 3.1415927f * 2.0f;
        }
        // This must run after the lifetime line above, or synthesis kinds would fall back to 20
        // ticks.
        if (synthesis()) {
            field_3861 = 1.0f;
            field_3842 = 0.95f;
            field_3859 = 0.5f;
            // Synthesis bursts live longer than the other kinds.
            field_3847 = 24;
        }
    }

    /** Fang plays once and holds its last frame; the other kinds loop. */
    private int frame() {
        // Frame index is age * fps / 20 in integer math. LEAF at age 10 gives 110 / 20 = 5, then 5
        // % 7 = 5. FANG at age 11 gives 9, and from age 12 the result is clamped to 9.
        return kind == Kind.FANG
                ? Math.min(kind.frames - 1, field_3866 * kind.fps / 20)
                : (field_3866 * kind.fps / 20) % kind.frames;
    }

    /**
     * Left edge of the frame's column: the sprite's min plus its width times column / columns.
     */
    protected float method_18133() {
        return field_17886.method_4594()
                + (field_17886.method_4577() - field_17886.method_4594()) * (frame() % kind.columns) / kind.columns;
    }

    protected float method_18134() {
        return method_18133() + (field_17886.method_4577() - field_17886.method_4594()) / kind.columns;
    }

    /**
     * Top edge of the frame's row, found the same way using frame / columns and rows.
     */
    protected float method_18135() {
        return field_17886.method_4593()
                + (field_17886.method_4575() - field_17886.method_4593()) * (frame() / kind.columns) / kind.rows;
    }

    protected float method_18136() {
        return method_18135() + (field_17886.method_4575() - field_17886.method_4593()) / kind.rows;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        if (kind != Kind.FANG) {
            // The old angle is copied before advancing, so the two fields always differ by exactly
            // one 0.16 step.
            field_3857 = field_3839;
            field_3839 += 0.16f;
        }
        // Fade is 1 until five ticks remain, then falls linearly. With a lifetime of 20, age 17
        // gives 3 / 5 = 0.6.
        field_3841 = Math.min(1.0f, (field_3847 - field_3866) / 5.0f);
    }

    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    private boolean synthesis() {
        return kind == Kind.SYNTHESIS_ORB || kind == Kind.SYNTHESIS_SUN;
    }

    @Override
    protected int method_3068(float tickDelta) {
        // Synthesis kinds render at full brightness.
        return synthesis() ? 15728880 : super.method_3068(tickDelta);
    }

    // Synthesis kinds swell and shrink along a half sine over their lifetime.
    @Override
    public float method_18132(float delta) {
        // Size is zero at spawn and death and full at mid-life. An ORB at age 6 of 24 is 0.10 *
        // sin(π/4) ≈ 0.071.
        return synthesis()
                ? field_17867 * (float) Math.sin(
                        Math.PI * Math.clamp((field_3866 + delta) / field_3847, 0.0F, 1.0F))
                : super.method_18132(delta);
    }

    @Environment(EnvType.CLIENT)
    public record Factory(class_4002 sprites, Kind kind) implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                                     double vx, double vy, double vz) {
            // When visibility is refused, null is returned and no particle is created.
            if (!ParticleVisibility.allow(world, x, y, z)) {
                return null;
            }
            return new ScovillainParticle(world, x, y, z, vx, vy, vz, sprites, kind);
        }
    }
}
