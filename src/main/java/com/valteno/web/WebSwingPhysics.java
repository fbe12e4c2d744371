/*
 * Static, stateless helpers that shape one swing tick: reeling the rope length toward a target,
 * choosing that target from scroll input, deciding when the rope catches a fall, building launch
 * and per-tick velocities under the rope constraint, zeroing blocked axes after movement, and
 * turning key bits into a steering vector. Each speed cap compares squared length against 4.41,
 * which is MAX_SPEED squared, and rescales to MAX_SPEED.
 */
package com.valteno.web;

import net.minecraft.class_243;

public final class WebSwingPhysics {
    public static final double RANGE = 56;
    public static final double MAX_SPEED = 2.1;
    public static final double MIN_LENGTH = 2;
    public static final double REEL_SPEED = 0.6;
    public static final double SCROLL_STEP = 3;

    private WebSwingPhysics() {
    }

    /**
     * Moves at most REEL_SPEED per call, so current 10 with target 5 gives 9.4.
     */
    public static double reel(double current, double target) {
        return current + Math.clamp(target - current, -REEL_SPEED, REEL_SPEED);
    }

    /**
     * Each notch shortens by 3 units; the lower bound is at least fixedLength+2 and the upper
     * bound never falls below it, so clamp bounds cannot cross. For example, current 20, two
     * notches and fixed length 0 give 14.
     */
    public static double scrollTarget(double current, int notches, double fixedLength) {
        return Math.clamp(current - notches * SCROLL_STEP, Math.max(MIN_LENGTH, fixedLength + MIN_LENGTH), Math.max(RANGE, fixedLength + MIN_LENGTH));
    }

    /** True when the line is taut enough to catch a player moving downward below the anchor. */
    public static boolean supportsFall(class_243 position, class_243 velocity, class_243 anchor, double length) {
        // All three must hold: anchor over half a block above, falling, and next position at least
        // length minus 0.1 from the anchor.
        return anchor.field_1351 > position.field_1351 + 0.5
                && velocity.field_1351 < 0
                && position.method_1019(velocity).method_1022(anchor) >= length - 0.1;
    }

    public static class_243 launch(class_243 velocity, class_243 look, class_243 ropeDirection) {
        // Adds 0.78 of the look direction, 0.52 of the rope direction and a 0.4 upward kick to the
        // current velocity.
        class_243 launched = velocity.method_1019(look.method_1029().method_1021(0.78)).method_1019(ropeDirection.method_1029().method_1021(0.52)).method_1031(0, 0.4, 0);
        return launched.method_1027() > 4.41 ? launched.method_1029().method_1021(MAX_SPEED) : launched;
    }

    public static class_243 step(class_243 position, class_243 velocity, class_243 anchor, double length, class_243 horizontalInput) {
        return step(position, velocity, anchor, length, horizontalInput, false);
    }

    /** Braking needs the second key bit without the first. */
    public static boolean braking(int impulse) {
        // Impulse 2 brakes, while 3 does not because the first bit is also set.
        return (impulse & 2) != 0 && (impulse & 1) == 0;
    }

    public static class_243 step(class_243 position, class_243 velocity, class_243 anchor, double length, class_243 horizontalInput, boolean braking) {
        class_243 normal = position.method_1020(anchor).method_1029();
        // Strips the radial part of the input so pumping only pushes along the swing.
        class_243 pump = horizontalInput.method_1020(normal.method_1021(horizontalInput.method_1026(normal)));
        class_243 tangent = velocity.method_1020(normal.method_1021(velocity.method_1026(normal)));
        velocity = braking ? velocity.method_1020(tangent.method_1021(0.09)) : velocity;
        double speed = tangent.method_1033();
        // Steering authority fades with speed, from 0.065 at rest to about 0.029 at MAX_SPEED.
        double control = 0.065 * (1 - 0.55 * Math.min(1, speed / MAX_SPEED));
        velocity = velocity.method_1021(0.997).method_1031(0, -0.08, 0).method_1019(pump.method_1021(control));
        if (velocity.method_1027() > 4.41) velocity = velocity.method_1029().method_1021(MAX_SPEED);
        class_243 next = position.method_1019(velocity);
        // If the move would overshoot the rope length, velocity is replaced by the step that lands
        // on the sphere of radius length around the anchor.
        if (next.method_1020(anchor).method_1027() > length * length) velocity = anchor.method_1019(next.method_1020(anchor).method_1029().method_1021(length)).method_1020(position);
        return velocity.method_1027() > 4.41 ? velocity.method_1029().method_1021(MAX_SPEED) : velocity;
    }

    /**
     * Each axis is zeroed when the actual movement differs from the request by more than 1e-5,
     * meaning that axis was blocked.
     */
    public static class_243 afterCollision(class_243 requested, class_243 actual) {
        return new class_243(Math.abs(requested.field_1352 - actual.field_1352) > 1.0E-5 ? 0 : requested.field_1352,
                Math.abs(requested.field_1351 - actual.field_1351) > 1.0E-5 ? 0 : requested.field_1351,
                Math.abs(requested.field_1350 - actual.field_1350) > 1.0E-5 ? 0 : requested.field_1350);
    }

    public static class_243 steering(float yaw, int keys) {
        double sideways = ((keys & 4) != 0 ? 1 : 0) - ((keys & 8) != 0 ? 1 : 0);
        // Forward needs bit 1 without bit 2, so holding both gives no forward push.
        double forward = (keys & 1) != 0 && (keys & 2) == 0 ? 1 : 0;
        return new class_243(sideways, 0, forward).method_1029().method_1024((float) -Math.toRadians(yaw));
    }
}
