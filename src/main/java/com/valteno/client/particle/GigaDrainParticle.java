/*
 * Mote for the Giga Drain move that flies from a start point into the plant's mouth. Motes are
 * made only through spawn, which needs the sprite provider that Factory's constructor stores in a
 * static field; the registered factory itself returns no particle. Tick replaces the base update.
 * It resolves the plant by id and places the mote on the source-to-mouth line at fraction
 * age/lifetime, plus a spiral offset. It ends the mote when the plant is gone, the lifetime is
 * reached or a block lies in the step. The UV overrides show one of nine columns from half of the
 * sprite.
 */
package com.valteno.client.particle;

import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.scovillain.PlantMove;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_239;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * One mote drawn from a point into the Scovillain plant's mouth along a
 * straight line with a swelling spiral offset. It dies early if its path is
 * blocked or the plant is gone.
 */
@Environment(EnvType.CLIENT)
public final class GigaDrainParticle extends class_4003 {

    /**
     * Shared by all motes. It is set when a Factory is constructed, and spawn does nothing while
     * it is still null.
     */
    private static class_4002 spriteProvider;

    private final class_243 source;
    /**
     * Entity id rather than a reference, looked up again every tick, so a removed plant ends the
     * mote.
     */
    private final int plantId;
    /**
     * Random starting angle, so motes spawned together do not spiral in step.
     */
    private final double phase;

    private GigaDrainParticle(class_638 world, class_243 source, int plantId) {
        super(world, source.field_1352, source.field_1351, source.field_1350);
        this.source = source;
        this.plantId = plantId;
        method_18140(spriteProvider);
        this.field_3847 = 14;
        // The mote starts invisible; size and alpha get real values only in tick.
        this.field_17867 = 0f;
        this.field_3841 = 0f;
        this.phase = this.field_3840.method_43058() * Math.PI * 2;
        // No velocity and no world collision, because tick sets the position directly.
        this.field_3852 = this.field_3869 = this.field_3850 = 0;
        this.field_3862 = false;
    }

    public static void spawn(class_638 world, class_243 from, ScovillainPlantEntity plant) {
        // Also skips start points 20 blocks or more from the plant, since the squared distance is
        // compared against 400.
        if (spriteProvider == null || !plant.method_5805() || from.method_1025(plant.method_19538()) >= 400
                || !ParticleVisibility.allow(world, from.field_1352, from.field_1351, from.field_1350)) {
            return;
        }
        class_310.method_1551().field_1713.method_3058(
                new GigaDrainParticle(world, from, plant.method_5628()));
    }

    @Override
    public void method_3070() {
        // The base tick is not called, so the previous position for render interpolation is saved
        // and age is advanced here.
        this.field_3858 = this.field_3874;
        this.field_3838 = this.field_3854;
        this.field_3856 = this.field_3871;
        this.field_3866++;
        // Once age reaches the lifetime of 14, the lookup is skipped and the else branch ends the
        // mote.
        class_1297 entity = field_3866 < field_3847 ? field_3851.method_8469(plantId) : null;
        if (entity instanceof ScovillainPlantEntity plant && plant.method_5805()) {
            float t = (float) this.field_3866 / field_3847;
            // The mouth is read every tick, so the path bends to follow a moving plant.
            class_243 target = plant.mouth(PlantMove.GIGA_DRAIN);
            class_243 point = source.method_35590(target, t);
            // Spiral offset that swells mid-flight and pinches off at both ends.
            double swell = 0.28 * Math.sin(Math.PI * t) * (1 - t);
            double angle = phase + this.field_3866 * 0.2;
            // The offset lies only in the X–Y plane. At t = 0.5 the radius is 0.28 × 1 × 0.5 =
            // 0.14 blocks, and it is 0 at both ends.
            point = point.method_1031(Math.cos(angle) * swell, Math.sin(angle) * swell, 0);
            // Raycast from the current position to the next point against block collider shapes,
            // with no fluid handling. Any result other than a miss ends the mote instead of
            // letting it pass into a block.
            if (field_3851.method_17742(new class_3959(new class_243(field_3874, field_3854, field_3871), point,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, plant))
                    .method_17783() != class_239.class_240.field_1333) {
                this.method_3085();
                return;
            }
            this.method_3063(point.field_1352, point.field_1351, point.field_1350);
            // Fades in and out, whitening toward the middle of the flight.
            this.field_3841 = Math.min(1f, Math.min(t / 0.1f, (1 - t) / 0.2f));
            float core = Math.min(1f, Math.min(t / 0.25f, (1 - t) / 0.2f));
            // Core reaches 1 for t between 0.25 and 0.8. Red and blue then rise from the green
            // tint up to 1 while green stays at 1, so the mote turns white mid-flight.
            this.field_3861 = 0.447f + 0.553f * core;
            this.field_3842 = 1f;
            this.field_3859 = 0.627f + 0.373f * core;
            // Size grows over the first sixth of the flight, then shrinks toward a quarter of 0.15
            // as t nears 1, since 1 - 0.75 × 1² = 0.25.
            this.field_17867 = 0.15f * Math.min(1f, t * 6) * (1 - 0.75f * t * t);
        } else {
            this.method_3085();
        }
    }

    private int frame() {
        // Advances 12 frames per 20 ticks, capped at index 8 of nine. Age 10 gives 120 / 20 =
        // frame 6.
        return Math.min(8, this.field_3866 * 12 / 20);
    }

    @Override
    protected float method_18133() {
        // The sprite's U range is split into nine equal columns, and frame selects the column's
        // left edge.
        return field_17886.method_4594() + (field_17886.method_4577() - field_17886.method_4594()) * frame() / 9f;
    }

    @Override
    protected float method_18134() {
        // The right edge is one ninth of the U range past the left edge.
        return this.method_18133() + (field_17886.method_4577() - field_17886.method_4594()) / 9f;
    }

    @Override
    protected float method_18135() {
        // V uses only the half of the sprite running from its midpoint to its maximum.
        return (field_17886.method_4593() + field_17886.method_4575()) / 2;
    }

    @Override
    protected float method_18136() {
        return field_17886.method_4575();
    }

    @Override
    public int method_3068(float tickProgress) {
        return 0xf000f0;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    /** Only captures the sprites; the particles themselves are created through {@link #spawn}. */
    @Environment(EnvType.CLIENT)
    public static final class Factory implements class_707<class_2400> {
        public Factory(class_4002 sprites) {
            // Stores the provider in the static field that spawn checks and every mote reads.
            spriteProvider = sprites;
        }

        @Override
        public class_703 method_3090(class_2400 type, class_638 world,
                                     double x, double y, double z,
                                     double velocityX, double velocityY, double velocityZ) {
            // Always null, so this particle type appears only through spawn.
            return null;
        }
    }
}
