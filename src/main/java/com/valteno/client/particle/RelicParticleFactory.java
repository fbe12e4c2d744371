package com.valteno.client.particle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * Client factory for relic particles. Particle types carry no parameters, so the kind and its sprites are bound
 * at construction.
 */
@Environment(EnvType.CLIENT)
public final class RelicParticleFactory implements class_707<class_2400> {
    private final class_4002 sprites;
    private final RelicParticle.Kind kind;

    /**
     * Each call builds a new particle with the sprites and kind fixed here; the type argument
     * passed to method_3090 is ignored.
     */
    public RelicParticleFactory(class_4002 sprites, RelicParticle.Kind kind) {
        this.sprites = sprites;
        this.kind = kind;
    }

    @Override
    public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z,
                                 double vx, double vy, double vz) {
        return new RelicParticle(world, x, y, z, vx, vy, vz, sprites, kind);
    }
}
