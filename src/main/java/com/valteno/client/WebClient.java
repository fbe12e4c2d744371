/*
 * Keeps the client's latest copy of each player's web state and turns it into movement, network
 * input and arm poses for the launcher. The WebStatePayload receiver stores tethers and shots in
 * static maps keyed by entity id; tick ages them out, samples the player's keys and sends
 * WebUsePayload and WebInputPayload. travel reads the local player's tether to run WebSwingPhysics
 * instead of normal movement, while action, target, activeHand and arms read the same maps to pose
 * players. All state is wiped on disconnect and whenever the world or local player object changes.
 */
package com.valteno.client;

import com.valteno.client.render.WebAnchorRenderer;
import com.valteno.client.render.WebAttackMotion;
import com.valteno.client.render.WebThirdPersonAnimator;
import com.valteno.network.WebInputPayload;
import com.valteno.network.WebReelPayload;
import com.valteno.network.WebStatePayload;
import com.valteno.network.WebUsePayload;
import com.valteno.registry.ModItems;
import com.valteno.web.WebController;
import com.valteno.web.WebSwingPhysics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1533;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/** Latest authoritative web state; packets are snapshots, not dependent events. */
@Environment(EnvType.CLIENT)
public final class WebClient {
    /**
     * One tether per entity id. tick is the time of the latest update, while start survives
     * updates and drives action's ease-in. previous is the anchor as drawn when the update
     * arrived, which visualAnchor blends away from. An entity id of zero or more with an empty
     * path means the line is attached to a living entity.
     */
    @Environment(EnvType.CLIENT)
    public record Tether(class_243 anchor, float length, float targetLength, boolean offhand, long tick, long start,
        List<class_243> path, int entity, int face, class_243 previous) {}

    /**
     * power comes from the packet's length field, clamped to 0..1.
     */
    @Environment(EnvType.CLIENT)
    public record Shot(class_243 target, boolean offhand, long tick, float power) {}

    /**
     * Each map holds only the newest snapshot per id, and tick removes entries once they grow too
     * old.
     */
    private static final Map<Integer, Tether> TETHERS = new HashMap<>();
    private static final Map<Integer, Shot> SHOTS = new HashMap<>();
    /**
     * Filled by release when a tether ends, so the arm can ease back over five ticks.
     */
    private static final Map<Integer, ReturnPose> RETURNS = new HashMap<>();

    /**
     * world and lastPlayer are compared by identity in tick to detect a world or player change.
     */
    private static class_638 world;
    /**
     * Bits 1, 2, 4 and 8 are the four movement bindings polled in tick, and the mask is passed to
     * WebSwingPhysics.steering and braking.
     */
    private static int keys;
    private static boolean sentAttack;
    /**
     * The sent fields hold the values last sent, so tick can resend only on change, on the first
     * held tick or every fourth tick.
     */
    private static boolean sentUse;
    private static boolean sentOffhand;
    private static boolean wasHeld;
    private static class_746 lastPlayer;
    /**
     * Scroll amounts below one whole step are kept here until they add up.
     */
    private static double wheel;
    private static final WebAttackInput ATTACK = new WebAttackInput();

    /** Stops using the launcher once the use key is no longer physically held. */
    public static void recoverUse(class_310 client) {
        // Does nothing unless the player is using the launcher and the use key is physically up.
        if (client.field_1724 == null
            || !client.field_1724.method_6030().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)
            || down(client, client.field_1690.field_1904)) return;
        if (client.field_1761 != null) client.field_1761.method_2897(client.field_1724);
        else client.field_1724.method_6075();
        // release moves the tether into RETURNS, so the arm eases back instead of snapping.
        if (client.field_1687 != null) release(client.field_1724.method_5628(), client.field_1687.method_8510());
        ClientPlayNetworking.send(new WebUsePayload(false, false));
        // Clearing sentUse keeps tick from treating the use state as still sent.
        sentUse = false;
    }

    /** Restarts attack sampling for a fresh physical press. */
    public static void attackPressed(class_310 client) {
        ATTACK.reset();
        sentAttack = false;
        // Samples with the launcher counted as selected and the key counted as down, so the press
        // registers even if tick's own key poll misses it.
        ATTACK.sample(true, true,
            client.field_1765 != null && client.field_1765.method_17783() == class_239.class_240.field_1332,
            client.field_1761 != null && client.field_1761.method_2923());
        // Sends a released attack at once. Because sentAttack is now false, tick sends again as
        // soon as its sample reads true.
        ClientPlayNetworking.send(new WebInputPayload(false, keys));
    }

    public static void initialize() {
        // The phase picks the meaning: 0 ends a tether, 1 sets or updates one, 2 records a shot,
        // and any other phase is ignored. Packets that arrive with no world are dropped.
        ClientPlayNetworking.registerGlobalReceiver(WebStatePayload.ID, (payload, ctx) -> {
            class_310 client = ctx.client();
            if (client.field_1687 == null) return;
            long now = client.field_1687.method_8510();
            class_243 point = new class_243(payload.x(), payload.y(), payload.z());
            if (payload.phase() == 0) {
                release(payload.player(), now);
                if (client.field_1724 != null && payload.player() == client.field_1724.method_5628()
                        && client.field_1724.method_6030().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) {
                    client.field_1724.method_6075();
                }
            } else if (payload.phase() == 1) {
                Tether old = TETHERS.get(payload.player());
                // The geometry counts as unchanged when method_1025 between the old anchor and the
                // new point is below 0.001 and the bend path is equal.
                boolean sameGeometry = old != null && old.anchor().method_1025(point) < 0.001D
                            && old.path().equals(payload.path());
                // travel reels the local player's length every tick, so for unchanged geometry and
                // target the local length is kept and only clamped between the packet length and
                // the target. For example, old 5.2, packet 6, target 4 gives clamp(5.2, 4, 6) =
                // 5.2, and an old length of 3 becomes 4. Otherwise the packet length is used.
                float length = sameGeometry && old.targetLength() == payload.targetLength()
                    && client.field_1724 != null && payload.player() == client.field_1724.method_5628()
            ? Math.clamp(old.length(), Math.min(payload.length(), payload.targetLength()),
                Math.max(payload.length(), payload.targetLength()))
            : payload.length();
                TETHERS.put(payload.player(), new Tether(point, length, payload.targetLength(), payload.offhand(), now,
                    old == null ? now : old.start(), payload.path(), payload.anchorEntity(), payload.face(),
                    // Start the drawn anchor where the old one was shown so it does not jump.
                    old == null ? point : visualAnchor(old, 1F)));
                // A live tether replaces any return pose for that player.
                RETURNS.remove(payload.player());
                // If the server reports a tether while the use key is held but the item is not in
                // use, use starts again with the hand named in the packet.
                if (client.field_1724 != null && payload.player() == client.field_1724.method_5628()
                        && down(client, client.field_1690.field_1904)) {
                    class_1268 hand = payload.offhand() ? class_1268.field_5810 : class_1268.field_5808;
                    if (!client.field_1724.method_6115()
                            && client.field_1724.method_5998(hand).method_31574(ModItems.SPIDOPS_WEB_LAUNCHER)) {
                        client.field_1724.method_6019(hand);
                    }
                }
            } else if (payload.phase() == 2) {
                SHOTS.put(payload.player(), new Shot(point, payload.offhand(), now,
                    Math.clamp(payload.length(), 0F, 1F)));
            }
        });
        ClientTickEvents.END_CLIENT_TICK.register(WebClient::tick);
        WorldRenderEvents.AFTER_ENTITIES.register(WebAnchorRenderer::render);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            TETHERS.clear();
            SHOTS.clear();
            RETURNS.clear();
            WebThirdPersonAnimator.clear();
            WebAnchorRenderer.clear();
            // keys, wheel and ATTACK are left here; the next tick with a world sees world as null
            // and resets them in its change branch.
            world = null; lastPlayer = null; sentAttack = false; sentUse = false; wasHeld = false;
        });
    }

    public static boolean selected(class_310 client) {
        // Requires a player for whom method_7325 is false and who has the launcher in the main
        // hand.
        return client.field_1724 != null && !client.field_1724.method_7325()
            && client.field_1724.method_6047().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER);
    }

    private static boolean down(class_310 client, class_304 binding) {
        // Keys only count while the game window has focus and no screen is open.
        if (binding == null || !client.method_1569() || client.field_1755 != null
                || client.method_1493()) return false;
        // HoverboardClient.physicalKeyPressed is given the bound key, the binding's own state and
        // pollers for keyboard and mouse buttons on this window.
        class_3675.class_306 bound = KeyBindingHelper.getBoundKeyOf(binding);
        long window = client.method_22683().method_4490();
        return HoverboardClient.physicalKeyPressed(bound, binding.method_1434(),
            code -> class_3675.method_15987(window, code),
            button -> GLFW.glfwGetMouseButton(window, button) == GLFW.GLFW_PRESS);
    }

    public static Tether tether(int id) {
        return TETHERS.get(id);
    }

    public static Map<Integer, Tether> allTethers() {
        // The view is read-only but live, so later changes to TETHERS show through it.
        return Collections.unmodifiableMap(TETHERS);
    }

    public static class_243 visualAnchor(Tether line, float delta) {
        class_310 client = class_310.method_1551();
        // Live entity targets follow the creature's interpolated position.
        if (line.entity() >= 0 && line.path().isEmpty() && client.field_1687 != null
                && client.field_1687.method_8469(line.entity()) instanceof class_1309 target) {
            // The point is raised by 0.6 of the target's method_17682.
            return target.method_30950(delta).method_1031(0D, target.method_17682() * 0.6D, 0D);
        }
        float duration = 2.0F;
        // With no world the age equals the duration, so the anchor is drawn fully at its new
        // place.
        float age = client.field_1687 == null ? duration : client.field_1687.method_8510() - line.tick() + delta;
        // Blends from previous to anchor over two ticks. For example, one tick after the update
        // with delta 0.5, the age is 1.5 and the point is 0.75 of the way there.
        return line.previous().method_35590(line.anchor(), Math.clamp(age / duration, 0F, 1F));
    }

    /** Consume scrolling only when the web runtime actually reads it. */
    public static boolean scroll(class_310 client, double amount) {
        // Returning false leaves the scroll to normal handling. It is consumed only while the
        // local player has a tether, holds and uses the launcher, and the use key is down.
        if (!Double.isFinite(amount) || !client.method_1569() || client.field_1755 != null || client.method_1493()
                || client.field_1724 == null || tether(client.field_1724.method_5628()) == null
                || !WebController.held(client.field_1724) || !client.field_1724.method_6115()
                || !down(client, client.field_1690.field_1904)) return false;

        // Each event adds at most ±4, and only whole steps are sent. For example, 0.4 three times
        // makes 1.2, which sends 1 and keeps 0.2. The int cast truncates toward zero, so -1.5
        // sends -1 and keeps -0.5.
        wheel += Math.clamp(amount, -4D, 4D);
        int whole = (int) wheel;
        if (whole != 0) { ClientPlayNetworking.send(new WebReelPayload(whole)); wheel -= whole; }
        return true;
    }

    public static Shot shot(int id) {
        return SHOTS.get(id);
    }

    @Environment(EnvType.CLIENT)
    private record ReturnPose(class_243 target, boolean offhand, long tick) {}

    private static void release(int id, long now) {
        Tether old = TETHERS.remove(id);
        // The return pose keeps the old anchor and hand, with the current time as its start.
        if (old != null) RETURNS.put(id, new ReturnPose(old.anchor(), old.offhand(), now));
    }

    private static void tick(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            TETHERS.clear(); SHOTS.clear(); WebThirdPersonAnimator.clear(); return;
        }
        // A new world or player object drops all web state and input history from the old one.
        if (world != client.field_1687 || lastPlayer != client.field_1724) {
            TETHERS.clear(); SHOTS.clear(); RETURNS.clear(); WebThirdPersonAnimator.clear(); world = client.field_1687;
            lastPlayer = client.field_1724; wasHeld = false; sentUse = false; sentAttack = false; wheel = 0;
            ATTACK.reset();
        }
        long now = client.field_1687.method_8510();
        // A tether is dropped 16 ticks after its last packet, so it only lasts while updates keep
        // arriving. Shots last 10 ticks, and return poses last 5, which matches action's fade.
        TETHERS.values().removeIf(line -> now - line.tick() > 16);
        SHOTS.values().removeIf(shot -> now - shot.tick() > 10);
        RETURNS.values().removeIf(pose -> now - pose.tick() > 5);

        boolean held = WebController.held(client.field_1724);
        boolean breaking = client.field_1765 != null
            && client.field_1765.method_17783() == class_239.class_240.field_1332;
        boolean attack = ATTACK.sample(selected(client), down(client, client.field_1690.field_1886),
            breaking, client.field_1761 != null && client.field_1761.method_2923());
        // The launcher counts as offhand whenever it is not in the main hand.
        boolean offhand = !client.field_1724.method_6047().method_31574(ModItems.SPIDOPS_WEB_LAUNCHER);
        // Resend on change, on first hold, and every fourth tick.
        boolean use = held && down(client, client.field_1690.field_1904)
            && !(client.field_1765 instanceof class_3966 hit
                && hit.method_17782() instanceof class_1533);
        // The sentUse term lets one final false go out after the launcher stops being held.
        if ((held || sentUse) && (use != sentUse || offhand != sentOffhand || !wasHeld || now % 4 == 0))
            ClientPlayNetworking.send(new WebUsePayload(use, offhand));
        sentUse = use; sentOffhand = offhand;
        int previousKeys = keys;
        keys = (down(client, client.field_1690.field_1894) ? 1 : 0)
            | (down(client, client.field_1690.field_1881) ? 2 : 0)
            | (down(client, client.field_1690.field_1913) ? 4 : 0)
            | (down(client, client.field_1690.field_1849) ? 8 : 0);
        if ((held || sentAttack) && (attack != sentAttack || keys != previousKeys || !wasHeld || now % 4 == 0)) {
            ClientPlayNetworking.send(new WebInputPayload(attack, keys));
        }
        // Letting go of the launcher or the use key ends the local tether straight away and
        // discards any pending scroll.
        if (!held || !down(client, client.field_1690.field_1904)) { release(client.field_1724.method_5628(), now); wheel = 0; }
        sentAttack = attack; wasHeld = held;
        WebThirdPersonAnimator.tick(client, TETHERS);
    }

    public static boolean travel(class_1309 living) {
        // Returns true only when it has moved the player itself. Any false result leaves vanilla
        // travel in charge, for example with no tether, the use key up, or when method_5765,
        // method_6128, field_7479 of method_31549 or method_5799 is true.
        if (!(living instanceof class_746 self)) return false;
        class_310 client = class_310.method_1551();
        Tether line = TETHERS.get(self.method_5628());
        if (line == null || !WebController.held(self) || !self.method_6115()
                || !down(client, client.field_1690.field_1904)
                || self.method_5765() || self.method_6128() || self.method_31549().field_7479 || self.method_5799())
            return false;

        // The reeled length is stored at once, so the next packet's clamp in the receiver starts
        // from it.
        float length = (float) WebSwingPhysics.reel(line.length(), line.targetLength());
        TETHERS.put(self.method_5628(), new Tether(line.anchor(), length, line.targetLength(), line.offhand(),
            line.tick(), line.start(), line.path(), line.entity(), line.face(), line.previous()));
        // The fall check uses the last bend point when the path has one.
        class_243 attach = line.path().isEmpty() ? line.anchor() : line.path().getLast();
        class_243 anchor = line.anchor();
        // Entity anchors here use the current position from method_19538, not an interpolated one.
        if (line.entity() >= 0 && line.path().isEmpty()
                && client.field_1687.method_8469(line.entity()) instanceof class_1309 target) {
            anchor = target.method_19538().method_1031(0, target.method_17682() * 0.6D, 0);
            attach = anchor;
        }
        // Fall distance is cleared only when the attachment sits above the chest and holds the fall.
        boolean airborne = attach.field_1351 > WebController.chest(self).field_1351 + 0.5D
            && WebSwingPhysics.supportsFall(WebController.chest(self), self.method_18798(), anchor, length);
        class_243 velocity = WebSwingPhysics.step(WebController.chest(self), self.method_18798(), anchor, length,
            WebSwingPhysics.steering(self.method_36454(), keys), WebSwingPhysics.braking(keys));

        // On the ground with the jump binding held, the vertical velocity is set to 0.42 and the
        // horizontal swing velocity is kept.
        if (self.method_24828() && client.field_1690.field_1903.method_1434()) velocity = new class_243(velocity.field_1352, 0.42D, velocity.field_1350);
        class_243 before = self.method_19538();
        self.method_18799(velocity);
        self.method_5784(class_1313.field_6308, velocity);
        if (airborne && !self.method_24828()) self.field_6017 = 0F;
        // Feed the movement actually made after collisions back into the velocity.
        self.method_18799(WebSwingPhysics.afterCollision(velocity, self.method_19538().method_1020(before)));
        self.method_29242(false);
        return true;
    }

    public static float action(class_742 player, float delta) {
        Tether hold = tether(player.method_5628());
        if (hold != null) {
            // Smoothstep from 0 to 1 over four ticks after start. For example, an age of 0.5 gives
            // 0.25 × 2 = 0.5.
            float age = (player.method_37908().method_8510() - hold.start() + delta) / 4F;
            age = Math.clamp(age, 0F, 1F);
            return age * age * (3F - 2F * age);
        }
        ReturnPose back = RETURNS.get(player.method_5628());
        if (back != null) {
            float age = (player.method_37908().method_8510() - back.tick() + delta) / 5F;
            age = Math.clamp(age, 0F, 1F);
            // The reverse smoothstep over five ticks after release.
            return 1F - age * age * (3F - 2F * age);
        }
        Shot shot = shot(player.method_5628());
        return shot == null ? 0F : WebAttackMotion.reach(player.method_37908().method_8510() - shot.tick() + delta);
    }

    public static class_243 target(class_742 player) {
        return target(player, 1F);
    }

    public static class_243 target(class_742 player, float delta) {
        Tether hold = tether(player.method_5628());
        // Priority is tether, then shot, then return pose, with null when there is none.
        if (hold != null) return visualAnchor(hold, delta);
        Shot shot = shot(player.method_5628());
        if (shot != null) return shot.target();
        ReturnPose back = RETURNS.get(player.method_5628());
        return back == null ? null : back.target();
    }

    /** The hand comes from the tether, then the shot, then the return pose. */
    public static class_1268 activeHand(class_742 player) {
        Tether hold = tether(player.method_5628());
        Shot shot = shot(player.method_5628());
        ReturnPose back = RETURNS.get(player.method_5628());
        boolean offhand = hold != null ? hold.offhand() : shot != null ? shot.offhand()
            : back != null && back.offhand();
        return offhand ? class_1268.field_5810 : class_1268.field_5808;
    }

    /** Aims the launcher arm at a shot target. */
    public static void arms(class_742 player, class_591<?> model, float delta) {
        // The third-person animator takes priority when it supplies a pose.
        if (WebThirdPersonAnimator.apply(player, model, delta)) return;
        // Only players without an active tether or returning arm are posed here.
        if (tether(player.method_5628()) != null || RETURNS.containsKey(player.method_5628())) return;
        class_243 target = target(player, delta);
        if (target == null) return;
        // The main hand maps to method_6068's arm, and the off hand maps to its opposite.
        class_1306 arm = activeHand(player) == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        class_630 part = arm == class_1306.field_6182 ? model.field_27433 : model.field_3401;
        class_630 sleeve = arm == class_1306.field_6182 ? model.field_3484 : model.field_3486;
        // The aim is measured from a point at 0.8 of the player's method_17682.
        class_243 local = target.method_1020(player.method_30950(delta).method_1031(0, player.method_17682() * 0.8D, 0));
        float bodyYaw = class_3532.method_17821(delta, player.field_6220, player.field_6283);
        // When method_37268 of the offset is below 0.04, the yaw falls back to the body yaw.
        float yaw = local.method_37268() < 0.04D
            ? bodyYaw : (float) Math.toDegrees(Math.atan2(-local.field_1352, local.field_1350));
        float pitch = (float) -Math.atan2(local.field_1351, Math.sqrt(local.field_1352 * local.field_1352 + local.field_1350 * local.field_1350));
        // Blend from the current rig pose toward the aim by the action weight.
        float action = action(player, delta);
        // Each angle is lerped from the current rig value by the action weight, so a zero weight
        // leaves the pose unchanged. The pitch target is -π/2 plus the aim pitch.
        part.field_3654 = class_3532.method_16439(action, part.field_3654, -1.5707964F + pitch);
        // The yaw is taken relative to the body, wrapped by method_15393, then clamped to ±85
        // degrees before conversion to radians.
        float localYaw = Math.clamp(class_3532.method_15393(yaw - bodyYaw), -85F, 85F);
        part.field_3675 = class_3532.method_16439(action, part.field_3675, (float) Math.toRadians(localYaw));
        part.field_3674 = class_3532.method_16439(action, part.field_3674, arm == class_1306.field_6182 ? -0.06F : 0.06F);
        // The sleeve copies the arm after each change, so both stay aligned.
        sleeve.method_17138(part);

        Shot shot = shot(player.method_5628());
        if (tether(player.method_5628()) != null || shot == null) return;
        float age = player.method_37908().method_8510() - shot.tick() + delta;
        float side = arm == class_1306.field_6182 ? -1F : 1F;
        // The shot swing adds windup, punch and reach offsets on top of the aimed pose. side
        // mirrors the yaw and roll for the left arm.
        part.field_3654 += 0.18F * WebAttackMotion.windup(age) - 0.14F * WebAttackMotion.punch(age);
        part.field_3675 += side * 0.10F * WebAttackMotion.windup(age);
        part.field_3674 += side * 0.32F * WebAttackMotion.reach(age);
        sleeve.method_17138(part);
    }

}
