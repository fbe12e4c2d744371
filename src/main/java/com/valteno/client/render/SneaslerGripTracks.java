/*
 * Holds smoothed per-tick state for two gripping hands: body position, surface normal, heading,
 * track distance and a yaw angle. `update` is meant to run once per tick. It advances distance
 * from motion along the surface and eases heading and angle toward new values. It then gets
 * targets from SneaslerGripMotion, optionally snaps them onto block faces by ray casting, and
 * steps each hand toward its target. The partialTick accessors blend previous and current values
 * for rendering and yield null before the first update.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Render-only grip phase. Blocks define planted hand positions.
 */
@Environment(EnvType.CLIENT)
public final class SneaslerGripTracks {
    /**
     * Hand positions are stored relative to the body and rotated by -angle; they stay null until
     * the first update.
     */
    private static final class Hand {
        class_243 previous;
        class_243 current;
    }

    private final Hand[] hands = {new Hand(), new Hand()};
    private class_243 body;
    private class_243 previousBody;
    private class_243 normal;
    private class_243 heading;
    private float distance;
    private float previousDistance;
    private double angle;
    private double previousAngle;
    /**
     * Counts consecutive ticks with an upward normal, capped at 5, and resets to 0 otherwise.
     */
    private int ceilingTicks;

    /**
     * Passing the entity lets hand targets be snapped to blocks.
     */
    public void update(class_1309 entity, class_243 anchor, class_243 normal, class_243 fallbackHeading) {
        update(entity.method_19538(), anchor, normal, fallbackHeading, entity.field_6283, entity);
    }

    public void update(class_243 position, class_243 anchor, class_243 normal, class_243 fallbackHeading, float bodyYaw) {
        // With no entity, targets are never probed against blocks.
        update(position, anchor, normal, fallbackHeading, bodyYaw, null);
    }

    private void update(
            class_243 position,
            class_243 anchor,
            class_243 normal,
            class_243 fallbackHeading,
            float bodyYaw,
            class_1309 entity) {
        boolean firstTick = body == null;
        // For unit normals, a dot below 0.99 means the surface turned by more than about 8
        // degrees.
        boolean reacquire = this.normal != null && this.normal.method_1026(normal) < 0.99;
        // On the first tick, previousBody equals position, so movement is zero.
        this.previousBody = firstTick ? position : body;
        class_243 movement = position.method_1020(previousBody);
        class_243 tangent = movement.method_1020(normal.method_1021(movement.method_1026(normal)));
        previousDistance = distance;
        // Distance freezes on a surface change or a jump longer than 0.35 per tick, and each tick
        // adds at most 0.12.
        if (!firstTick && !reacquire && movement.method_1027() <= 0.35 * 0.35) {
            distance += (float) Math.min(0.12, tangent.method_1033());
        }

        // Nearly still, jumping or reacquiring bodies take the caller's fallback heading.
        class_243 sourceHeading = tangent.method_1027() > 1.0E-6 && !reacquire && movement.method_1027() <= 0.35 * 0.35
                ? tangent.method_1029()
                : fallbackHeading;
        // Heading moves 35% of the way toward the source each tick.
        heading = firstTick ? sourceHeading : heading.method_35590(sourceHeading, 0.35);

        class_243 lateral = SneaslerGripMotion.lateral(normal, bodyYaw);
        double sourceAngle = Math.atan2(lateral.field_1350, lateral.field_1352);
        previousAngle = firstTick ? sourceAngle : angle;
        // Wraps the difference into (-π, π] and moves 35% along it. From 3.0 toward -3.0 the
        // wrapped step is about 0.283, so angle becomes about 3.099 instead of sweeping the long
        // way round.
        angle = firstTick ? sourceAngle
                : previousAngle + 0.35 * Math.atan2(
                        Math.sin(sourceAngle - previousAngle), Math.cos(sourceAngle - previousAngle));
        body = position;
        this.normal = normal;
        ceilingTicks = normal.field_1351 > 0.5 ? Math.min(5, ceilingTicks + 1) : 0;

        for (int index = 0; index < hands.length; index++) {
            boolean left = index == 1;
            Hand hand = hands[index];
            class_243 world = SneaslerGripMotion.target(body, anchor, normal, heading, distance, bodyYaw, left);
            world = SneaslerGripMotion.lane(world, body, normal, bodyYaw, left);
            if (entity != null) {
                world = surfaced(entity, world, anchor, normal, bodyYaw, left);
            }
            class_243 worldLocal = world.method_1020(body);
            // Storing hands in a de-rotated frame lets them turn with the body when position()
            // reapplies the blended angle.
            class_243 local = rotate(worldLocal, -angle);
            if (hand.current == null) {
                hand.current = local;
                hand.previous = local;
            } else {
                hand.previous = hand.current;
                // The hand closes 65% of the gap, capped at 0.14 per tick. A gap of 0.4 gives
                // 0.26, which is then capped to 0.14.
                class_243 arm = local.method_1020(hand.current).method_1021(0.65);
                double length = arm.method_1033();
                if (length > 0.14) {
                    arm = arm.method_1021(0.14 / length);
                }
                hand.current = hand.current.method_1019(arm);
            }
        }
    }

    public float distance(float partialTick) {
        // The clamp keeps partialTick outside 0–1 from extrapolating.
        return previousDistance + (distance - previousDistance) * Math.clamp(partialTick, 0.0f, 1.0f);
    }

    public class_243 wallDirection(float partialTick) {
        double rendered = previousAngle + (angle - previousAngle) * Math.clamp(partialTick, 0.0f, 1.0f);
        return new class_243(-Math.sin(rendered), 0.0, Math.cos(rendered));
    }

    /** Eases the ceiling roll in over four ticks. */
    public float ceilingBlend(float partialTick) {
        // With ceilingTicks 3 and partial 0.5, smooth receives 2.5/4 = 0.625; it reaches 1 at five
        // ceiling ticks.
        return SneaslerArmPoses.smooth((ceilingTicks - 1 + Math.clamp(partialTick, 0.0f, 1.0f)) / 4.0f);
    }

    public class_243 position(boolean left, float partialTick) {
        // Uses the body blended between the last two ticks as the origin.
        return body == null ? null : position(left, partialTick, previousBody.method_35590(body, Math.clamp(partialTick, 0f, 1f)));
    }

    /**
     * Callers may supply their own body origin; the hand offset and angle are still blended here.
     */
    public class_243 position(boolean left, float partialTick, class_243 rendererBody) {
        Hand hand = hands[left ? 1 : 0];
        float blend = Math.clamp(partialTick, 0.0f, 1.0f);
        return hand.current == null
                ? null
                : rendererBody.method_1019(rotate(
                        hand.previous.method_35590(hand.current, blend),
                        previousAngle + (angle - previousAngle) * blend));
    }

    /**
     * Rotates about the Y axis and keeps y unchanged.
     */
    private static class_243 rotate(class_243 value, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new class_243(value.field_1352 * cos - value.field_1350 * sin, value.field_1351,
                value.field_1352 * sin + value.field_1350 * cos);
    }

    private static class_243 surfaced(
            class_1309 entity,
            class_243 target,
            class_243 anchor,
            class_243 normal,
            float bodyYaw,
            boolean left) {
        // Probes at the target first. If that misses, it tries points beside the anchor on the
        // hand's side, widest first, and leaves the target unchanged when all miss.
        class_243 contact = probe(entity, target, normal);
        if (contact == null) {
            class_243 lateral = SneaslerGripMotion.lateral(normal, bodyYaw);
            for (double offset : SUPPORT_WIDTHS) {
                class_243 sample = anchor.method_1019(lateral.method_1021((left ? 1 : -1) * offset));
                contact = probe(entity, sample, normal);
                if (contact != null) {
                    break;
                }
            }
        }
        if (contact == null) {
            return target;
        }
        // Keeps at most LIFT of the target's offset from the contact along normal, so a swinging
        // hand can lift only that far off the block.
        double correction = Math.clamp(contact.method_1020(target).method_1026(normal), 0.0, SneaslerGripMotion.LIFT);
        return contact.method_1020(normal.method_1021(correction));
    }

    private static final double[] SUPPORT_WIDTHS = {0.22, 0.10, 0.025};

    /**
     * Casts from 0.45 against normal to 0.12 along it and gives up if the start block's chunk is
     * not loaded.
     */
    private static class_243 probe(class_1309 entity, class_243 target, class_243 normal) {
        class_243 start = target.method_1020(normal.method_1021(0.45));
        class_243 end = target.method_1019(normal.method_1021(0.12));
        if (!entity.method_37908().method_22340(class_2338.method_49638(start))) {
            return null;
        }
        class_3965 hit = entity.method_37908().method_17742(new class_3959(
                start,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                entity));
        // Only faces whose direction opposes normal (dot < -0.9) count, and the hit is pushed
        // 0.018 along normal.
        return hit.method_17783() == class_239.class_240.field_1332
                && class_243.method_24954(hit.method_17780().method_10163()).method_1026(normal) < -0.9
                ? hit.method_17784().method_1019(normal.method_1021(0.018))
                : null;
    }

}
