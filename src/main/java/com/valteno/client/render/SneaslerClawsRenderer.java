/*
 * Draws a Sneasler claw model in item display modes, on the first-person arm and on the
 * third-person player arm, and bends player-model limbs to match a combat phase read from
 * SneaslerClient.visual. Each path reads the same per-entity visual state, a phase from the packet
 * plus an age, and picks a pose: a strike for LEFT/RIGHT, a reach for DASH, a wall or ceiling grip
 * for HOLD, and raised arms for CLIMB. Static state is shared across calls: owner() must be set
 * before a held render, the two claw models are built lazily and dropped by invalidate(), and
 * arms() saves limb poses in POSES for restoreArms() to put back. Pose helpers build fresh stacks
 * from a translation plus a rotation so that results can be blended with lerp and slerp.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.SneaslerClient;
import com.valteno.client.model.SneaslerClawsModel;
import com.valteno.combat.SneaslerCombat;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1007;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public final class SneaslerClawsRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    private static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_sneasler.png");
    /**
     * Entity whose visual state drives held renders; render() only reads it. When it is null, the
     * off-hand test is false, so each copy is treated as the main hand.
     */
    private static class_1309 owner;
    /**
     * Built together with left by model() and cleared together by invalidate(), so a non-null
     * right implies a non-null left.
     */
    private static SneaslerClawsModel right;
    private static SneaslerClawsModel left;
    /**
     * Keyed weakly by player model, so entries for models that are no longer referenced can be
     * collected. Each array holds ten part poses in the fixed order that both arms() and
     * restoreArms() use.
     */
    private static final Map<class_591<?>, class_5603[]> POSES = new WeakHashMap<>();

    /**
     * Removes the entry, so a save is applied at most once. Does nothing when arms() stored
     * nothing, for example when the phase was IDLE or the player was not ready.
     */
    public static void restoreArms(class_591<?> model) {
        class_5603[] saved = POSES.remove(model);
        if (saved == null) return;
        model.field_3401.method_32085(saved[0]);
        model.field_27433.method_32085(saved[1]);
        model.field_3486.method_32085(saved[2]);
        model.field_3484.method_32085(saved[3]);
        model.field_3391.method_32085(saved[4]);
        model.field_3483.method_32085(saved[5]);
        model.field_3392.method_32085(saved[6]);
        model.field_3397.method_32085(saved[7]);
        model.field_3479.method_32085(saved[8]);
        model.field_3482.method_32085(saved[9]);
    }

    /**
     * Swaps the holder and hands back the previous one, so a caller can reinstate it after its
     * render and nested calls stay consistent.
     */
    public static class_1309 owner(class_1309 holder) {
        class_1309 old = owner;
        owner = holder;
        return old;
    }

    /**
     * The next model() call rebuilds both copies.
     */
    public static void invalidate() {
        left = null;
        right = null;
    }

    /**
     * Only right is checked; this relies on both fields always being set and cleared together.
     */
    private static SneaslerClawsModel model(boolean leftCopy) {
        if (right == null) {
            right = new SneaslerClawsModel(false);
            left = new SneaslerClawsModel(true);
        }
        return leftCopy ? left : right;
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertices, int light, int overlay) {
        // Held covers modes where method_29998 is true plus the two explicitly compared modes.
        // Among the held modes, field_4321 and field_4323 select the mirrored left copy.
        boolean held = mode.method_29998() || mode == class_811.field_4323 || mode == class_811.field_4320;
        boolean leftCopy = mode == class_811.field_4321 || mode == class_811.field_4323;
        SneaslerClawsModel model = model(leftCopy);
        matrices.method_22903();
        try {
            if (held) {
                float delta = class_310.method_1551().method_60646().method_60637(false);
                SneaslerClient.Visual state = SneaslerClient.visual(owner);
                float age = SneaslerClient.age(state, delta);
                // With no state the copy behaves as idle, so swing and plant both stay 0.
                int phase = state == null ? SneaslerCombat.IDLE : state.packet().phase();
                // off is true when the copy's side differs from the owner's main arm. A LEFT phase
                // then animates the off-hand copy and a RIGHT phase animates the main-hand copy.
                boolean off = owner != null && (leftCopy ? class_1306.field_6182 : class_1306.field_6183) != owner.method_6068();
                if (mode.method_29998()) {
                    // Rises from 0 to 1 and back to 0 over 5 age units. For example, age 2.5 gives
                    // sin(π·0.5) = 1.
                    float swing = phase == (off ? SneaslerCombat.LEFT : SneaslerCombat.RIGHT) ? (float) Math.sin(Math.PI * Math.clamp(age / 5F, 0F, 1F)) : 0F;
                    // Relies on DASH and every later phase constant comparing numerically greater
                    // than or equal to DASH. The value ramps linearly to 1 over 3 age units.
                    float plant = phase >= SneaslerCombat.DASH ? Math.clamp(age / 3F, 0F, 1F) : 0F;
                    // At swing 1 and plant 0 the copy shifts ±0.20 in x, 0.07 in y and −0.32 in z,
                    // then turns 35° on the next line. The signs are mirrored for the left copy.
                    matrices.method_22904((leftCopy ? 1 : -1) * 0.20 * swing, 0.14 * plant + 0.07 * swing, -0.20 * plant - 0.32 * swing);
                    matrices.method_22907(class_7833.field_40718.rotationDegrees((leftCopy ? -1 : 1) * 35 * swing));
                }
                model.held(matrices, mode.method_29998(), leftCopy);
            } else if (mode == class_811.field_4318) {
                model.ground(matrices);
            } else if (mode == class_811.field_4319) {
                model.frame(matrices);
            } else {
                model.inventory(matrices);
            }
            // The solid layer and the plane layer use two different render types on the same
            // texture. Planes receive a flag that is true in field_4317 mode or while
            // RelicGuiContext is active.
            model.solid(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, overlay);
            model.planes(matrices, vertices.getBuffer(class_1921.method_23576(TEXTURE)), light, overlay,
                mode == class_811.field_4317 || RelicGuiContext.active());
        } finally {
            // Popping in finally keeps the caller's stack balanced even if a model call throws.
            matrices.method_22909();
        }
    }

    /**
     * The arm and sleeve parts belong to the shared player renderer model. Their poses and
     * visibility are saved here and restored in finally, so other renders of that model are
     * unaffected. Returns without drawing when the renderer is not a class_1007.
     */
    public static void firstPerson(class_742 player, class_1306 side, float delta, float equip, class_4587 matrices, class_4597 vertices, int light) {
        class_897<? super class_742> renderer = class_310.method_1551().method_1561().method_3953(player);
        if (!(renderer instanceof class_1007 playerRenderer)) return;
        class_591<class_742> playerModel = playerRenderer.method_4038();
        boolean isLeft = side == class_1306.field_6182;
        class_630 arm = isLeft ? playerModel.field_27433 : playerModel.field_3401;
        class_630 sleeve = isLeft ? playerModel.field_3484 : playerModel.field_3486;
        class_5603 savedArm = arm.method_32084();
        class_5603 savedSleeve = sleeve.method_32084();
        boolean armVisible = arm.field_3665;
        boolean sleeveVisible = sleeve.field_3665;
        SneaslerClient.Visual state = SneaslerClient.visual(player);
        int phase = state == null ? SneaslerCombat.IDLE : state.packet().phase();
        float age = SneaslerClient.age(state, delta);
        // Linear stroke progress over 5 age units, using the same side-to-phase matching as
        // render(): LEFT drives the off-hand arm and RIGHT drives the main-hand arm.
        float stroke = phase == (side != player.method_6068() ? SneaslerCombat.LEFT : SneaslerCombat.RIGHT) ? Math.clamp(age / 5F, 0F, 1F) : 0F;
        matrices.method_22903();
        try {
            class_4587 pose = new class_4587();
            // During HOLD the equip offset fades out with smooth(age/4), so the arm rises to full
            // height as the grip settles. The pivot height comes from the arm's method_41921 pose.
            attackPose(pose, isLeft, stroke, phase == SneaslerCombat.HOLD ? equip * (1F - SneaslerArmPoses.smooth(age / 4F)) : equip,
                arm.method_41921().field_27703);
            // Stays null unless a HOLD frame has a wall view that yields a hand projection. When
            // null, the pose stack alone places the arm.
            org.joml.Matrix4f anchoredWall = null;
            if (phase == SneaslerCombat.DASH) {
                // Replaces the attack pose with a reach that blends in over 6 age units.
                pose = dashPose(pose, isLeft, Math.clamp(age / 6F, 0F, 1F));
            }
            if (phase == SneaslerCombat.HOLD) {
                // Phase is HOLD here, so state is non-null; a null state maps to IDLE.
                class_243 target = gripTarget(player, state, delta, isLeft);
                class_4184 camera = class_310.method_1551().field_1773.method_19418();
                org.joml.Quaternionf inverse = new org.joml.Quaternionf(camera.method_23767()).conjugate();
                // Offsets the world target by the camera position and rotates it by the inverse
                // camera rotation, which gives the contact relative to the camera.
                org.joml.Vector3f rawContact = inverse.transform(target.method_1020(camera.method_19326()).method_46409());
                StaffMouthTracker.HandProjection projection = state.wallView() == null ? null :
                    StaffMouthTracker.handProjection(matrices.method_23760().method_23761());
                class_243 wallDirection = state.hands() == null ? state.packet().direction() : state.hands().wallDirection(delta);
                // With a wall view, the contact is recomputed from the target relative to the
                // player's interpolated position. eyeHeight is refreshed on the line above, before
                // contact() is called.
                if (projection != null) {
                    state.wallView().eyeHeight(player.method_5751());
                    rawContact = state.wallView().contact(target.method_1020(player.method_30950(delta)), wallDirection);
                }
                org.joml.Vector3f contact = SneaslerArmPoses.climbingContact(rawContact, isLeft,
                    SneaslerClient.distance(state, delta));
                // alreadyProjected is true, so holdPose skips its own safeContact pass.
                pose = holdPose(pose, contact, isLeft, age, true);
                if (projection != null) {
                    anchoredWall = state.wallView().project(projection, player.method_30950(delta),
                        pose.method_23760().method_23761(), wallDirection);
                }
                // A packet direction with y above 0.5 selects a ceiling grip. Its blend comes from
                // the hand tracker or, without one, from smooth(age/4).
                if (state.packet().direction().field_1351 > 0.5) {
                    org.joml.Vector3f ceilingTarget = StaffMouthTracker.firstPersonPoint(target,
                        matrices.method_23760().method_23761());
                    if (ceilingTarget != null) {
                        float blend = state.hands() == null ? SneaslerArmPoses.smooth(age / 4F) : state.hands().ceilingBlend(delta);
                        pose = ceilingPose(pose, ceilingTarget, isLeft, blend,
                            StaffMouthTracker.firstPersonEye(matrices.method_23760().method_23761()));
                    }
                }
            }
            // The anchored matrix is applied in full. The normal matrix is multiplied by its
            // inverse-transpose so lighting stays correct even when the matrix is not a pure
            // rotation.
            if (anchoredWall != null) {
                matrices.method_34425(anchoredWall);
                matrices.method_23760().method_23762().mul(new org.joml.Matrix3f(anchoredWall).invert().transpose());
            } else {
                // Only the translation and normalized rotation of the computed pose are applied,
                // so any scale in it is dropped.
                org.joml.Vector3f posePosition = pose.method_23760().method_23761().getTranslation(new org.joml.Vector3f());
                matrices.method_46416(posePosition.x, posePosition.y, posePosition.z);
                matrices.method_22907(pose.method_23760().method_23761().getNormalizedRotation(new org.joml.Quaternionf()));
            }
            // Resets both parts to class_5603.field_27701 and forces them visible, so the stack
            // alone decides where they draw.
            arm.method_32085(class_5603.field_27701);
            sleeve.method_32085(class_5603.field_27701);
            arm.field_3665 = true;
            sleeve.field_3665 = true;
            // The skin is skipped when method_5767 is true. The sleeve is drawn only when the
            // player has that model part enabled.
            if (!player.method_5767()) {
                class_2960 skin = player.method_52814().comp_1626();
                arm.method_22698(matrices, vertices.getBuffer(class_1921.method_23572(skin)), light, class_4608.field_21444);
                if (player.method_7348(isLeft ? class_1664.field_7568 : class_1664.field_7570)) {
                    sleeve.method_22698(matrices, vertices.getBuffer(class_1921.method_23580(skin)), light, class_4608.field_21444);
                }
            }
            // Claws are drawn in the arm's frame after the arm itself, with the plane flag always
            // false.
            SneaslerClawsModel claws = model(isLeft);
            claws.onArm(matrices);
            claws.solid(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444);
            claws.planes(matrices, vertices.getBuffer(class_1921.method_23576(TEXTURE)), light, class_4608.field_21444, false);
        } finally {
            // Restoring here, rather than after drawing, puts the shared model back even when a
            // step above throws.
            arm.method_32085(savedArm);
            sleeve.method_32085(savedSleeve);
            arm.field_3665 = armVisible;
            sleeve.field_3665 = sleeveVisible;
            matrices.method_22909();
        }
    }

    /**
     * The planted argument is unused; equip is fixed at 0 and the pivot height at 2.
     */
    public static void firstPersonPose(class_4587 matrices, boolean left, float stroke, float planted) {
        attackPose(matrices, left, stroke, 0F, 2F);
    }

    /**
     * Passes alreadyProjected as false, so the point first goes through safeContact.
     */
    public static class_4587 holdPose(class_4587 nativePose, org.joml.Vector3f cameraPoint, boolean left, float age) {
        return holdPose(nativePose, cameraPoint, left, age, false);
    }

    /**
     * Aims the claw tip from a fixed shoulder point toward the dash contact. It then places the
     * root so that the rotated tip lands exactly on the target. The result is blended from the
     * rest pose by dashWeight(progress), and cameraClear adjusts it last.
     */
    public static class_4587 dashPose(class_4587 rest, boolean left, float progress) {
        org.joml.Vector3f target = SneaslerArmPoses.dashContact(progress, left);
        org.joml.Vector3f tip = model(left).tip(false);
        org.joml.Vector3f shoulder = new org.joml.Vector3f(left ? -0.55F : 0.55F, -0.65F, -0.40F);
        org.joml.Quaternionf q = SneaslerArmPoses.aim(tip, new org.joml.Vector3f(target).sub(shoulder));
        org.joml.Vector3f root = new org.joml.Vector3f(target).sub(q.transform(new org.joml.Vector3f(tip)));
        float blend = SneaslerArmPoses.dashWeight(progress);
        org.joml.Matrix4f matrix = rest.method_23760().method_23761();
        root = matrix.getTranslation(new org.joml.Vector3f()).lerp(root, blend);
        q = matrix.getNormalizedRotation(new org.joml.Quaternionf()).slerp(q, blend);
        class_4587 pose = new class_4587();
        pose.method_46416(root.x, root.y, root.z);
        pose.method_22907(q);
        SneaslerArmPoses.cameraClear(pose);
        return pose;
    }

    public static class_4587 holdPose(class_4587 nativePose, org.joml.Vector3f cameraPoint, boolean left, float age,
            boolean alreadyProjected) {
        // Copies only in the projected case; otherwise the point is whatever safeContact returns.
        org.joml.Vector3f point = alreadyProjected ? new org.joml.Vector3f(cameraPoint)
            : SneaslerArmPoses.safeContact(cameraPoint, left);
        org.joml.Matrix4f nativeMatrix = nativePose.method_23760().method_23761();
        // Only the rotation is blended. The hand keeps its native position while the tip turns
        // toward the contact over 4 age units.
        float blend = SneaslerArmPoses.smooth(age / 4F);
        org.joml.Vector3f position = nativeMatrix.getTranslation(new org.joml.Vector3f());
        // Keep the contact point at least 0.3 in front of the hand.
        point.z = Math.min(point.z, position.z - 0.30F);
        // The existing clamp means that a hand at z −0.7 caps the point at z −1.0. The sub() on
        // the next line turns point into the direction from the hand.
        org.joml.Vector3f tip = model(left).tip(false);
        org.joml.Quaternionf rotation = SneaslerArmPoses.aim(tip, point.sub(position));
        org.joml.Quaternionf q = nativeMatrix.getNormalizedRotation(new org.joml.Quaternionf()).slerp(rotation, blend);
        class_4587 pose = new class_4587();
        pose.method_46416(position.x, position.y, position.z);
        pose.method_22907(q);
        return pose;
    }

    /**
     * Measures the eye avoidance from the origin.
     */
    public static class_4587 ceilingPose(class_4587 wallPose, org.joml.Vector3f contact, boolean left, float blend) {
        return ceilingPose(wallPose, contact, left, blend, new org.joml.Vector3f());
    }

    /**
     * Bends an existing pose toward a ceiling contact. The tip is swept around the eye from its
     * current spot to the contact, and the arm is kept from pointing straight back at the eye. A
     * weight of 0, a zero-length reach, or a degenerate eye offset each return the input pose
     * unchanged.
     */
    public static class_4587 ceilingPose(class_4587 wallPose, org.joml.Vector3f contact, boolean left, float blend,
            org.joml.Vector3f eye) {
        float weight = Math.clamp(blend, 0F, 1F);
        if (weight == 0F) return wallPose;
        org.joml.Matrix4f matrix = wallPose.method_23760().method_23761();
        org.joml.Vector3f shoulder = matrix.getTranslation(new org.joml.Vector3f());
        org.joml.Vector3f toward = new org.joml.Vector3f(contact).sub(shoulder);
        if (toward.lengthSquared() < 0.000001F) return wallPose;
        org.joml.Vector3f tip = model(left).tip(false);
        org.joml.Quaternionf rotation = SneaslerArmPoses.aim(tip, toward);
        org.joml.Quaternionf orientation = matrix.getNormalizedRotation(new org.joml.Quaternionf()).slerp(rotation, weight);
        // Tip and contact are both taken relative to the eye. The sweep on the next lines rotates
        // the tip direction by a partial arc and interpolates the distance, so a weight of 1 lands
        // exactly on the contact.
        org.joml.Vector3f start = matrix.transformPosition(new org.joml.Vector3f(tip)).sub(eye);
        org.joml.Vector3f end = new org.joml.Vector3f(contact).sub(eye);
        float startLength = start.length();
        float endLength = end.length();
        if (startLength < 0.00001F || endLength < 0.00001F) return wallPose;
        org.joml.Quaternionf arc = new org.joml.Quaternionf().slerp(new org.joml.Quaternionf().rotationTo(
            new org.joml.Vector3f(start).normalize(), new org.joml.Vector3f(end).normalize()), weight);
        org.joml.Vector3f reached = weight == 1F ? new org.joml.Vector3f(contact) :
            arc.transform(start.div(startLength)).mul(startLength + (endLength - startLength) * weight).add(eye);
        org.joml.Vector3f toEye = new org.joml.Vector3f(eye).sub(reached);
        float distance = toEye.length();
        toEye.div(distance);
        org.joml.Vector3f back = orientation.transform(new org.joml.Vector3f(tip)).normalize().negate();
        // The avoidance radius is at most 0.30 or 80% of the eye distance, faded in over the first
        // 0.15 of the weight. For example, distance 1.0 and radius 0.3 give a limit of √0.91 ≈
        // 0.954, so only arms within about 17.5° of the eye line are corrected.
        float radius = Math.min(0.30F, distance * 0.80F) * SneaslerArmPoses.smooth(weight / 0.15F);
        float cosine = back.dot(toEye);
        float limit = (float)Math.sqrt(Math.max(0F, 1F - radius * radius / (distance * distance)));
        // The backward arm direction is moved onto the cone edge: its component across the eye
        // line is scaled to the sine of the limit and the cosine is set to the limit. The whole
        // orientation is rotated by the same amount.
        if (cosine > limit) {
            org.joml.Vector3f across = new org.joml.Vector3f(back).fma(-cosine, toEye);
            // When the arm points exactly along the eye line, a sideways axis is used instead, and
            // then an upward axis if that is also parallel.
            if (across.lengthSquared() < 0.000001F) {
                across.set(left ? -1F : 1F, 0F, 0F);
                across.fma(-across.dot(toEye), toEye);
            }
            if (across.lengthSquared() < 0.000001F) {
                across.set(0F, 1F, 0F);
                across.fma(-across.dot(toEye), toEye);
            }
            org.joml.Vector3f safe = across.normalize().mul((float)Math.sqrt(1F - limit * limit)).fma(limit, toEye);
            orientation = new org.joml.Quaternionf().rotationTo(back, safe).mul(orientation);
        }
        // The shoulder is recomputed so the final tip still lands on the reached point after any
        // correction.
        shoulder = reached.sub(orientation.transform(new org.joml.Vector3f(tip)));
        class_4587 result = new class_4587();
        result.method_46416(shoulder.x, shoulder.y, shoulder.z);
        result.method_22907(orientation);
        return result;
    }

    /**
     * Starts from the native rest arm with no swing. A stroke outside the open range (0, 1)
     * applies the rest pose unchanged.
     */
    private static void attackPose(class_4587 matrices, boolean left, float stroke, float equip, float pivotY) {
        class_4587 rest = new class_4587();
        nativeArmPose(rest, left, 0F, equip, pivotY);
        if (stroke <= 0F || stroke >= 1F) {
            matrices.method_34425(rest.method_23760().method_23761());
            return;
        }
        SneaslerArmPoses.Strike cut = SneaslerArmPoses.strike(stroke, left);
        org.joml.Vector3f target = new org.joml.Vector3f(cut.x(), cut.y(), cut.z());
        org.joml.Vector3f shoulder = new org.joml.Vector3f(left ? -0.65F : 0.65F, -0.70F, -0.45F);
        org.joml.Vector3f tip = model(left).tip(false);
        // Aims the tip from a fixed shoulder at the strike point, rolls it about the tip's own
        // axis by the strike roll, and places the root so the tip meets the target.
        org.joml.Quaternionf rotation = SneaslerArmPoses.aim(tip, new org.joml.Vector3f(target).sub(shoulder));
        rotation.mul(new org.joml.Quaternionf().rotationAxis(
            (float)Math.toRadians(cut.roll()), new org.joml.Vector3f(tip).normalize()));
        org.joml.Vector3f root = new org.joml.Vector3f(target).sub(rotation.transform(new org.joml.Vector3f(tip)));
        // The blend is the product of two smooth() terms. The first depends on stroke/0.12 and the
        // second on (1 − stroke)/0.20, so the start and end of the stroke shape the blend in and
        // out.
        float blend = SneaslerArmPoses.smooth(stroke / 0.12F) * SneaslerArmPoses.smooth((1F - stroke) / 0.20F);
        org.joml.Matrix4f matrix = rest.method_23760().method_23761();
        org.joml.Vector3f position = matrix.getTranslation(new org.joml.Vector3f()).lerp(root, blend);
        org.joml.Quaternionf q = matrix.getNormalizedRotation(new org.joml.Quaternionf()).slerp(rotation, blend);
        matrices.method_46416(position.x, position.y, position.z);
        matrices.method_22907(q);
    }

    /**
     * side mirrors every offset and angle for the left arm. Each step composes onto the current
     * stack in order, so reordering them changes the result. With swing 0 and the right arm, the
     * first translation is (0.64, −0.6 − 0.6·equip, −0.72).
     */
    public static void nativeArmPose(class_4587 matrices, boolean left, float swing, float equip, float pivotY) {
        float side = left ? -1F : 1F;
        float root = (float)Math.sqrt(swing);
        float sin = (float)Math.sin(root * Math.PI);
        matrices.method_46416(side * (-0.3F * sin + 0.64000005F),
            0.4F * (float)Math.sin(root * Math.PI * 2.0) - 0.6F - 0.6F * equip, -0.4F * (float)Math.sin(swing * Math.PI) - 0.71999997F);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * 45F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * sin * 70F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * (float)Math.sin(swing * swing * Math.PI) * -20F));
        matrices.method_22904(-side, 3.6, 3.5);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * 120F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(200F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * -135F));
        matrices.method_22904(side * 5.6, 0.0, 0.0);
        // The final shift uses pivotY in sixteenths, so a pivot of 2 moves the arm up by 0.125
        // before the small roll.
        matrices.method_46416(-side * 5F / 16F, pivotY / 16F, 0F);
        matrices.method_22907(class_7833.field_40718.rotation(side * 0.1F));
    }

    /**
     * A planted hand position from the hand tracker wins. Otherwise the target is derived from the
     * packet contact and direction, the heading, the climbed distance and the body yaw field_6283.
     */
    private static class_243 gripTarget(class_1309 player, SneaslerClient.Visual state, float delta, boolean left) {
        if (state.hands() != null) {
            class_243 planted = state.hands().position(left, delta, player.method_30950(delta));
            if (planted != null) {
                return planted;
            }
        }
        return SneaslerGripMotion.target(player.method_30950(delta), state.packet().contact(), state.packet().direction(),
            state.heading(), SneaslerClient.distance(state, delta), player.field_6283, left);
    }

    /**
     * The plane flag here depends only on RelicGuiContext, not on the display mode.
     */
    public static void drawOnWorldArm(boolean left, class_4587 matrices, class_4597 vertices, int light) {
        matrices.method_22903();
        try {
            SneaslerClawsModel model = model(left);
            model.onWorldArm(matrices);
            model.solid(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444);
            model.planes(matrices, vertices.getBuffer(class_1921.method_23576(TEXTURE)), light, class_4608.field_21444,
                RelicGuiContext.active());
        } finally {
            matrices.method_22909();
        }
    }

    /**
     * Runs only for ready class_1657 players in a non-IDLE phase. The early IDLE return happens
     * before the save, so restoreArms then does nothing; a non-IDLE phase also implies a non-null
     * state for the packet reads below.
     */
    public static void arms(class_1309 e, class_591<?> model) {
        if (!(e instanceof class_1657 p) || !SneaslerCombat.ready(p)) return;
        SneaslerClient.Visual state = SneaslerClient.visual(e);
        float delta = class_310.method_1551().method_60646().method_60637(false);
        float age = SneaslerClient.age(state, delta);
        int phase = state == null ? SneaslerCombat.IDLE : state.packet().phase();
        if (phase == SneaslerCombat.IDLE) return;
        // The poses are saved before any part is changed, so restoreArms gets the pre-combat
        // values.
        POSES.put(model, new class_5603[]{
            model.field_3401.method_32084(), model.field_27433.method_32084(),
            model.field_3486.method_32084(), model.field_3484.method_32084(),
            model.field_3391.method_32084(), model.field_3483.method_32084(),
            model.field_3392.method_32084(), model.field_3397.method_32084(),
            model.field_3479.method_32084(), model.field_3482.method_32084()
        });
        float attackProgress = Math.clamp(age / 5F, 0F, 1F);
        boolean attacking = phase == SneaslerCombat.RIGHT || phase == SneaslerCombat.LEFT;
        // A LEFT phase strikes with the arm opposite the main arm, and a RIGHT phase strikes with
        // the main arm.
        class_1306 attackingSide = phase == SneaslerCombat.LEFT ? e.method_6068().method_5928() : e.method_6068();
        SneaslerArmPoses.Strike cut = SneaslerArmPoses.strike(attackProgress, attackingSide == class_1306.field_6182);

        if (attacking) {
            // The torso is turned by the strike's yaw, and field_3483 copies field_3391's new
            // transform.
            model.field_3391.field_3675 += cut.torso();
            model.field_3483.method_17138(model.field_3391);
        }
        for (class_1306 side : class_1306.values()) {
            boolean off = side != e.method_6068();
            class_630 arm = side == class_1306.field_6182 ? model.field_27433 : model.field_3401;
            // From DASH onward, arms point forward at −π/2 pitch plus the head pitch clamped to
            // ±0.60, with yaw following the head clamped to ±0.80. Earlier phases zero both.
            arm.field_3654 = phase >= SneaslerCombat.DASH ? -1.5707964F + Math.clamp(model.field_3398.field_3654, -0.60F, 0.60F) : 0F;
            arm.field_3675 = phase >= SneaslerCombat.DASH ? Math.clamp(model.field_3398.field_3675, -0.80F, 0.80F) : 0F;
            arm.field_3674 = side == class_1306.field_6182 ? -0.1F : 0.1F;

            if (attacking) {
                float guard = (float)Math.sin(attackProgress * Math.PI);
                // The striking arm takes the cut's angles; the other arm raises a guard. At
                // progress 0.5, guard is 1, so its pitch is −0.50.
                arm.field_3654 = side == attackingSide ? cut.armPitch() : -0.50F * guard;
                arm.field_3675 = side == attackingSide ? cut.armYaw() :
                    (side == class_1306.field_6182 ? -0.20F : 0.20F) * guard;
                arm.field_3674 = side == attackingSide ? cut.armRoll() :
                    (side == class_1306.field_6182 ? -0.15F : 0.15F) * guard;
                // Rotates the arm pivot about the vertical by the torso yaw, so the shoulder
                // follows the turned body.
                float x = arm.field_3657;
                arm.field_3657 = x * (float)Math.cos(cut.torso());
                arm.field_3655 -= x * (float)Math.sin(cut.torso());
            }
            // CLIMB overrides every angle set above for both arms.
            if (phase == SneaslerCombat.CLIMB) {
                arm.field_3654 = -2.65F; arm.field_3675 = side == class_1306.field_6182 ? 0.12F : -0.12F;
                arm.field_3674 = side == class_1306.field_6182 ? -0.08F : 0.08F;
            }
            (side == class_1306.field_6182 ? model.field_3484 : model.field_3486).method_17138(arm);
        }
        if (phase >= SneaslerCombat.DASH) {
            // The packet motion counts as moving once its squared length exceeds 0.00001.
            boolean moving = state.packet().motion().method_1027() > 0.00001;
            float distance = SneaslerClient.distance(state, delta);
            model.field_3392.field_3654 = SneaslerGripMotion.leg(distance, false, moving);
            model.field_3397.field_3654 = SneaslerGripMotion.leg(distance, true, moving);
            model.field_3397.field_3675 = model.field_3392.field_3675 = 0F;
            model.field_3392.field_3674 = 0.035F; model.field_3397.field_3674 = -0.035F;
            model.field_3479.method_17138(model.field_3392); model.field_3482.method_17138(model.field_3397);
        }
        // dashBody runs after the limb setup, so its body changes apply on top of the arm and leg
        // angles.
        if (phase == SneaslerCombat.DASH) SneaslerArmPoses.dashBody(model, Math.clamp(age / 6F, 0F, 1F));
    }

    /**
     * Acts only during HOLD. intoModel maps coordinates from the entry frame into the current
     * model frame. Each hand's grip target, made relative to the interpolated entity position and
     * the offset, is mapped into that frame and passed to plant() with the world-arm tip.
     */
    public static void worldContacts(class_1309 entity, class_591<?> playerModel, class_4587 matrices, org.joml.Matrix4f entry,
            float delta, class_243 offset) {
        SneaslerClient.Visual state = SneaslerClient.visual(entity);
        if (state == null || state.packet().phase() != SneaslerCombat.HOLD) return;
        org.joml.Matrix4f intoModel = new org.joml.Matrix4f(matrices.method_23760().method_23761()).invert().mul(entry);
        for (boolean left : new boolean[]{false, true}) {
            class_243 target = gripTarget(entity, state, delta, left).method_1020(
                entity.method_30950(delta)).method_1020(offset);
            org.joml.Vector3f local = intoModel.transformPosition(target.method_46409());
            class_630 arm = left ? playerModel.field_27433 : playerModel.field_3401;
            SneaslerArmPoses.plant(arm, model(left).tip(true), local, state.packet().direction().field_1351 > 0.5);
            (left ? playerModel.field_3484 : playerModel.field_3486).method_17138(arm);
        }
    }
}
