/*
 * One particle class covers a mint flame and two slash arcs, selected by Kind. The constructor
 * sets lifetime, size, colour and alpha per kind and records the starting size and alpha. Each
 * tick first applies the optional travel cap from limitTravel, then runs the base update. While
 * the particle lives, it refreshes the sprite and animates size, alpha, colour and motion per
 * kind. Slash velocity is not motion: its X value carries the strength and echo flag.
 */
package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;

/**
 * Relic effect particles.
 *
 * <ul>
 *   <li>{@link Kind#MINT_FLAME} — a drifting, rising flame that shifts from white
 *       through mint and shrinks away late in its life.</li>
 *   <li>{@link Kind#SLASH_RIGHT} / {@link Kind#SLASH_LEFT} — stationary slash arcs
 *       that turn slightly, swell and fade quickly.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class RelicParticle extends class_4003 {

    /** Which sprite and behaviour to use. */
    @Environment(EnvType.CLIENT)
    public enum Kind { MINT_FLAME, SLASH_RIGHT, SLASH_LEFT }

    private final class_4002 sprites;
    private final Kind kind;

    /** Scale and alpha at birth; the fade-outs run this down to nothing. */
    private final float startingScale;
    private final float startingAlpha;

    /** 1 to 5 for slashes, taken from the magnitude of the X velocity. */
    private final float comboStrength;
    /**
     * True for a slash whose X velocity is negative. The echo starts at alpha 0.42 instead of 0.92
     * and at 90% size.
     */
    private final boolean slashEcho;

    /** Optional cap on the total distance travelled; see {@link #limitTravel}. */
    private double remainingTravel = Double.POSITIVE_INFINITY;

    public RelicParticle(class_638 world, double x, double y, double z,
                         double velocityX, double velocityY, double velocityZ,
                         class_4002 sprites, Kind kind) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
        this.sprites = sprites;
        this.kind = kind;

        boolean slash = kind == Kind.SLASH_LEFT || kind == Kind.SLASH_RIGHT;
        // Example: X velocity -3 gives strength 3 and an echo, while 0.4 is clamped up to strength
        // 1.
        this.comboStrength = slash ? class_3532.method_15363((float) Math.abs(velocityX), 1f, 5f) : 1f;
        this.slashEcho = slash && velocityX < 0;
        // For slashes the velocity only carries the combo strength (magnitude
        // of X) and the echo flag (sign of X), so they stay in place.
        this.field_3852 = slash ? 0 : velocityX;
        this.field_3869 = slash ? 0 : velocityY;
        this.field_3850 = slash ? 0 : velocityZ;
        this.field_3862 = !slash; // only flames collide with blocks
        this.field_3844 = 0;
        // Flames keep 98% of their speed each tick. Slashes use 1, but their velocity is zero
        // anyway.
        this.field_28786 = kind == Kind.MINT_FLAME ? 0.98f : 1f;

        switch (kind) {
            case MINT_FLAME -> {
                // Flame lifetime is 18 to 27 ticks.
                this.field_3847 = 18 + this.field_3840.method_43048(10);
                this.field_17867 = 0.31f + this.field_3840.method_43057() * 0.13f;
                this.field_3861 = 0.98f;
                this.field_3842 = 1f;
                this.field_3859 = 1f;
                this.field_3841 = 0.96f;
            }
            case SLASH_RIGHT -> {
                this.field_3847 = 8;
                this.field_17867 = 0.58f + this.comboStrength * 0.075f;
                // Maps strength 1 to 5 onto 0 to 1 for the colour lerps. Strength 3 gives 0.5,
                // with size 0.58 + 3 × 0.075 = 0.805.
                float finale = (this.comboStrength - 1f) / 4f;
                this.field_3861 = class_3532.method_16439(finale, 0.94f, 0.96f);
                this.field_3842 = class_3532.method_16439(finale, 0.7f, 0.98f);
                this.field_3859 = class_3532.method_16439(finale, 0.28f, 0.91f);
                this.field_3841 = this.slashEcho ? 0.42f : 0.92f;
                if (this.slashEcho) {
                    this.field_17867 *= 0.9f;
                }
                // Equals the tick formula at life 0, so the turn starts without a jump; the same
                // holds for 0.08 on the left slash.
                this.field_3839 = -0.08f;
            }
            case SLASH_LEFT -> {
                this.field_3847 = 8;
                this.field_17867 = 0.58f + this.comboStrength * 0.075f;
                float finale = (this.comboStrength - 1f) / 4f;
                this.field_3861 = class_3532.method_16439(finale, 0.76f, 0.93f);
                this.field_3842 = class_3532.method_16439(finale, 0.87f, 1f);
                this.field_3859 = class_3532.method_16439(finale, 0.34f, 0.92f);
                this.field_3841 = this.slashEcho ? 0.42f : 0.92f;
                if (this.slashEcho) {
                    this.field_17867 *= 0.9f;
                }
                this.field_3839 = 0.08f;
            }
        }

        // Captured after the echo reduction, so the fades scale from the echo's smaller size and
        // alpha.
        this.startingScale = this.field_17867;
        this.startingAlpha = this.field_3841;
        updateSprite();
    }

    public void limitTravel(double distance) {
        // Negative distances become 0, which ends the particle on its next tick.
        this.remainingTravel = Math.max(0, distance);
    }

    @Override
    public void method_3070() {
        // A budget at or below 0.01 ends the particle before it moves. With no limit the budget
        // stays infinite, so this never fires.
        if (this.remainingTravel <= 0.01) {
            this.method_3085();
            return;
        }
        double speed = Math.sqrt(this.field_3852 * this.field_3852 + this.field_3869 * this.field_3869 + this.field_3850 * this.field_3850);
        if (speed > this.remainingTravel) {
            // If this tick's speed exceeds the budget, velocity is scaled so the step ends on the
            // cap. Example: speed 0.5 with 0.2 left scales by 0.4, and the reduced velocity
            // carries into later ticks.
            double scale = this.remainingTravel / speed;
            this.field_3852 *= scale;
            this.field_3869 *= scale;
            this.field_3850 *= scale;
        }
        // The budget is charged before the base update moves the particle, whatever distance the
        // move actually covers. The min keeps it from going below zero.
        this.remainingTravel -= Math.min(speed, this.remainingTravel);

        super.method_3070();
        // The base update can end the particle, and the animation below is then skipped.
        if (this.field_3843) {
            return;
        }
        updateSprite();

        float life = (float) this.field_3866 / this.field_3847;
        if (this.kind == Kind.MINT_FLAME) {
            float fade = class_3532.method_15363(1f - life, 0f, 1f);
            this.field_3841 = this.startingAlpha * fade;
            // Small random jitter on every axis plus a steady 0.006 upward push makes the flame
            // wander and rise.
            this.field_3852 += (this.field_3840.method_43058() - 0.5) * 0.0025;
            this.field_3869 += 0.006 + (this.field_3840.method_43058() - 0.5) * 0.002;
            this.field_3850 += (this.field_3840.method_43058() - 0.5) * 0.0015;
            // Full size until 45% of its life, then shrinks away; the colour
            // moves from white to mint and back toward a pale tint.
            float wickFade = class_3532.method_15363((life - 0.45f) / 0.55f, 0f, 1f);
            // Example: at life 0.8, wickFade = 0.35 / 0.55 ≈ 0.64 and stateFade ≈ 0.44, so size is
            // about 56% of startingScale. The 1.08 factor makes size reach 0 at life ≈ 0.98,
            // before the particle ends.
            float stateFade = wickFade * wickFade * 1.08f;
            float cloud = class_3532.method_15363(1f - stateFade, 0f, 1f);
            this.field_17867 = this.startingScale * cloud;
            // The three colour segments meet at life 0.30 and 0.72 with matching endpoints, so the
            // colour never jumps.
            if (life < 0.30f) {
                float t = life / 0.30f;
                this.field_3861 = class_3532.method_16439(t, 0.98f, 0.46f);
                this.field_3842 = 1f;
                this.field_3859 = class_3532.method_16439(t, 1f, 0.90f);
            } else if (life < 0.72f) {
                float t = (life - 0.30f) / 0.42f;
                this.field_3861 = class_3532.method_16439(t, 0.46f, 0.66f);
                this.field_3842 = 1f;
                this.field_3859 = class_3532.method_16439(t, 0.90f, 0.84f);
            } else {
                float t = (life - 0.72f) / 0.28f;
                this.field_3861 = class_3532.method_16439(t, 0.66f, 0.88f);
                this.field_3842 = 1f;
                this.field_3859 = class_3532.method_16439(t, 0.84f, 0.94f);
            }
        } else if (this.kind == Kind.SLASH_LEFT || this.kind == Kind.SLASH_RIGHT) {
            // Alpha ramps in over the first 16% of life and out over the last 48%. At life 0.75 it
            // is startingAlpha × 1 × (0.25 / 0.48 ≈ 0.52).
            float introduction = class_3532.method_15363(life / 0.16f, 0f, 1f);
            float dissipation = class_3532.method_15363((1f - life) / 0.48f, 0f, 1f);
            this.field_3841 = this.startingAlpha * introduction * dissipation;
            // Size swells on a sine curve to 106% at mid-life and sits at 90% at both ends.
            this.field_17867 = this.startingScale * (0.9f + class_3532.method_15374(life * (float) Math.PI) * 0.16f);
            this.field_3857 = this.field_3839;
            float direction = this.kind == Kind.SLASH_RIGHT ? 1f : -1f;
            // Turns through 0.16 radians over its life, from -0.08 to 0.08 for the right slash and
            // mirrored for the left. The previous angle is saved first so the turn interpolates.
            this.field_3839 = direction * (-0.08f + life * 0.16f);
        }
    }

    private void updateSprite() {
        if (this.kind == Kind.MINT_FLAME) {
            // Clamped so the flipbook plays once instead of looping.
            int frame = Math.min(9, this.field_3866 * 12 / 20);
            this.method_18141(this.sprites.method_18138(frame, 9));
        } else {
            // Frames are spread over the particle's lifetime.
            int frame = Math.min(4, this.field_3866 * 5 / this.field_3847);
            this.method_18141(this.sprites.method_18138(frame, 4));
        }
    }

    @Override
    public class_3999 method_18122() {
        // Translucent sheet, so the alpha fades are blended.
        return class_3999.field_17829;
    }
}
