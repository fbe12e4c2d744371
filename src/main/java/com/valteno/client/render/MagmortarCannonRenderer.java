package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.MagmortarCannonModel;
import com.valteno.combat.MagmortarCharge;
import com.valteno.registry.ModItems;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;

/**
 * Renders the Magmortar Cannon for all item-display contexts. While charging the jaws open and a
 * fireball grows at the mouth; after a shot the cannon plays a short recoil and an exhaust flash.
 * Muzzle points are remembered per holder and hand so a fresh fireball can be drawn from the barrel.
 */
@Environment(EnvType.CLIENT)
public final class MagmortarCannonRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    private static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_magmortar.png");
    /** Fullbright colours layered over the texture. */
    private static final class_2960 EMISSIVE = ValteNo.id("textures/model/cobblemon_magmortar_emissive.png");

    /**
     * The entity whose use and shot state drives the renders. With null the cannon stays idle and
     * the main hand is assumed.
     */
    private static class_1309 owner;
    /**
     * Keyed by entity id times two, plus one for the off hand. For example, id 7 gives 14 for the
     * main hand and 15 for the off hand.
     */
    private static final HashMap<Long, Muzzle> MUZZLES = new HashMap<>();
    /**
     * The world the remembered points belong to. Any other world, including none, empties the map
     * on the next tick.
     */
    private static class_638 muzzleWorld;

    /**
     * Returns the owner it replaced, so a caller can restore it after drawing.
     */
    public static class_1309 setOwner(class_1309 entity) {
        class_1309 old = owner;
        owner = entity;
        return old;
    }

    /** Drops every remembered muzzle point. */
    public static void clearMuzzles() {
        MUZZLES.clear();
        muzzleWorld = null;
    }

    /** Clears the muzzles on a world change and culls entries older than four ticks. */
    public static void tickMuzzles(long time) {
        class_638 world = class_310.method_1551().field_1687;
        if (world != muzzleWorld) {
            MUZZLES.clear();
            muzzleWorld = world;
        }
        // Keeps stamps from the last four ticks: at time 100 an entry from 96 stays and one from
        // 95 goes. Stamps ahead of the current time are dropped too.
        MUZZLES.values().removeIf(m -> time < m.time || time - m.time > 4);
    }

    /**
     * The muzzle point of an entity's cannon from its last few rendered frames, or null if none was
     * recorded. The key is the entity id times two plus the hand, so no two holders can alias onto
     * each other's muzzle.
     *
     * @param offHand whether the cannon was held in the off hand
     */
    public static class_243 recentMuzzle(int id, boolean offHand) {
        // The cast to long comes before the multiply, so large ids cannot overflow. This key must
        // match the one written in render.
        Muzzle m = MUZZLES.get((long) id * 2 + (offHand ? 1 : 0));
        return m == null ? null : m.position;
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 vertices, int light, int overlay) {
        MagmortarCannonModel model = RelicRenderCache.cannon();
        class_310 client = class_310.method_1551();
        boolean held = mode.method_29998() || mode == class_811.field_4323
                || mode == class_811.field_4320;
        // The hand the model is being drawn on, from the drawn side and the owner's main arm
        boolean left = mode == class_811.field_4321
                || mode == class_811.field_4323;
        // This is field_5810 when the drawn side differs from the owner's main arm; that is the
        // hand render maps to the off-hand key bit. With no owner it is field_5808.
        class_1268 renderHand = owner != null && (left ? class_1306.field_6182 : class_1306.field_6183) != owner.method_6068()
                ? class_1268.field_5810 : class_1268.field_5808;
        // Charging shows only for the cannon in the hand being drawn
        boolean charging = held && owner != null && owner.method_6115()
                && owner.method_6058() == renderHand && owner.method_6030().method_31574(ModItems.MAGMORTAR_CANNON);
        // Adds the partial tick so the charge grows smoothly between ticks.
        float used = charging ? owner.method_6048() + client.method_60646().method_60637(false) : 0;
        CannonFeedback.Shot shot = held ? CannonFeedback.shot(owner, stack, renderHand) : null;
        float age = CannonFeedback.age(shot);
        float kick = shot == null ? 0 : MagmortarCharge.kick(age, shot.power());

        matrices.method_22903();
        try {
            // Jaws open while charging and snap shut as the round leaves
            model.setOpen(shot != null ? Math.clamp(1.0F - (age - 5.0F) / 5.0F, 0.0F, 1.0F)
                    : charging ? Math.min(1, used / 6) : 0);
            if (mode == class_811.field_4318) {
                RelicGroundDisplays.apply(RelicGroundDisplays.Kind.CANNON, matrices);
            } else if (mode == class_811.field_4319) {
                model.frame(matrices);
            } else if (mode == class_811.field_4317) {
                model.inventory(matrices);
            } else if (held) {
                if (!mode.method_29998()) {
                    MagmortarCannonModel.wornOnArm(matrices, mode == class_811.field_4323);
                } else {
                    // Kicks back and up as it fires
                    matrices.method_46416(0, -0.03f * kick, 0.34f * kick);
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(-13 * kick));
                    MagmortarCannonModel.held(matrices);
                }
            } else {
                // Any other context is offset by a quarter and halved before the inventory pose.
                matrices.method_22904(0.25, 0.25, 0.25);
                matrices.method_22905(0.5f, 0.5f, 0.5f);
                model.inventory(matrices);
            }
            model.render(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, overlay);
            // Fullbright detail over the same pose
            model.render(matrices, vertices.getBuffer(class_1921.method_42600(EMISSIVE)), 0xF000F0, overlay);

            // Covers charging and the first five ticks after a shot; && binds tighter than ||.
            if (charging || shot != null && age < 5) {
                Vector3f mouth = MagmortarCannonModel.muzzle(matrices);
                class_243 point = StaffMouthTracker.worldMouthPoint(mode, mouth);
                // Remembered only from the view that matches the camera (first-person models for
                // the camera entity in first person, the rest otherwise) and only near the eyes
                boolean ownView = owner == client.method_1560();
                // The 16.0 bound is a squared distance, so the point must lie within 4 blocks of
                // the owner's eyes. Only one view records, so first- and third-person draws do not
                // fight over the entry.
                if (point != null && (mode.method_29998()
                        ? ownView && client.field_1690.method_31044().method_31034()
                        : !ownView || !client.field_1690.method_31044().method_31034())
                        && point.method_1025(owner.method_33571()) < 16.0) {
                    // Remembered per hand, so an off-hand cannon does not overwrite the main-hand one's point
                    class_1268 muzzleHand = charging ? owner.method_6058() : shot.hand();
                    long key = (long) owner.method_5628() * 2 + (muzzleHand == class_1268.field_5810 ? 1 : 0);
                    // Stamped with world time so tickMuzzles can age it out.
                    MUZZLES.put(key, new Muzzle(point, client.field_1687.method_8510()));
                }
                matrices.method_22903();
                // Out to the barrel's mouth
                matrices.method_46416(1.5F, 0, 0);
                // A fresh shot's flash, 0.16 further out, takes the place of the charge ball.
                if (shot != null && age < 5) {
                    matrices.method_22904(0.16, 0, 0);
                    FireBlastVisuals.flash(matrices, vertices, shot.power(), age);
                } else if (charging) {
                    // Grows with the charge power
                    FireBlastVisuals.ball(matrices, vertices, 0.10f + 0.18f * MagmortarCharge.power(used), used);
                }
                matrices.method_22909();
            }
        } finally {
            // Reset on any exit so an exception can't leave the shared model open
            matrices.method_22909();
            model.setOpen(0);
        }
    }

    /** A muzzle point stamped with the world time it was rendered at. */
    @Environment(EnvType.CLIENT)
    private record Muzzle(class_243 position, long time) {
    }
}
