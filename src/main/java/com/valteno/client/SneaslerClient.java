/*
 * Keeps client-side visuals for entities in Sneasler combat phases and drives the local player's
 * input and movement while holding, dashing or climbing. receive() turns each SneaslerStatePayload
 * into a Visual keyed by entity id, carrying over start tick, heading, grip tracks and wall view
 * while the phase and face stay the same. tick() expires stale entries, pulls the player toward a
 * predicted position and sends SneaslerInputPayload actions for attack, jump and held keys.
 * cameraFrame() and holdTravel() read the same map to steer the camera through SneaslerFaceTurn
 * and to replace movement during HOLD. receive, attack, cameraFrame, holdTravel and tick all call
 * checkWorld() first, which wipes this shared state when the world or player changes.
 */
package com.valteno.client;

import com.valteno.client.render.ShaderRenderCompat;
import com.valteno.client.render.SneaslerGripTracks;
import com.valteno.client.render.SneaslerWallView;
import com.valteno.combat.SneaslerCombat;
import com.valteno.combat.SneaslerSurfaces;
import com.valteno.network.SneaslerInputPayload;
import com.valteno.network.SneaslerStatePayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class SneaslerClient {

    /**
     * start is the world tick when the current phase began and survives later packets of that
     * phase; seen is the tick of the latest packet and drives expiry and staleness checks.
     */
    @Environment(EnvType.CLIENT)
    public record Visual(SneaslerStatePayload packet, long start, long seen, class_243 heading,
            SneaslerGripTracks hands, SneaslerWallView wallView) {
    }

    /**
     * Entity ids only mean something within one world, so checkWorld clears this map whenever
     * world or the local player object changes.
     */
    private static final HashMap<Integer, Visual> STATES = new HashMap<>();
    private static class_638 world;
    private static boolean jump;
    /**
     * Value of the player's field_6012 tick counter before which attack() will not send again.
     */
    private static int nextAttack;
    /**
     * Advanced only on HOLD ticks where the key mask is unchanged, so an unchanged mask is still
     * resent every fourth such tick.
     */
    private static int heartbeat;
    /**
     * -1 can never equal a keys() mask, which ranges from 0 to 31, so the next HOLD tick always
     * sends.
     */
    private static int lastKeys = -1;
    private static class_746 inputPlayer;
    private static final SneaslerFaceTurn FACE_TURN = new SneaslerFaceTurn();

    private static void checkWorld(class_310 client) {
        // Compares by reference, so replacing either object resets everything, including a camera
        // turn still in progress.
        if (world != client.field_1687 || inputPlayer != client.field_1724) {
            world = client.field_1687;
            inputPlayer = client.field_1724;
            STATES.clear();
            jump = false;
            nextAttack = 0;
            lastKeys = -1;
            FACE_TURN.cancel();
        }
    }

    public static void receive(SneaslerStatePayload payload) {
        class_310 client = class_310.method_1551();
        checkWorld(client);
        if (world == null) {
            return;
        }
        // An IDLE packet ends the entity's visual and, for the local player, any camera turn.
        if (payload.phase() == SneaslerCombat.IDLE) {
            STATES.remove(payload.player());
            if (client.field_1724 != null && payload.player() == client.field_1724.method_5628()) {
                FACE_TURN.cancel();
            }
            return;
        }
        // Past 128 entries the whole map is dropped instead of evicting one; visuals are rebuilt
        // as new packets arrive.
        if (STATES.size() > 128) {
            STATES.clear();
        }
        Visual previous = STATES.get(payload.player());
        long now = world.method_8510();
        class_1297 entity = world.method_8469(payload.player());
        // If the entity is not loaded, yaw falls back to 0.
        double yaw = entity == null ? 0 : Math.toRadians(entity.method_36454());
        // Is false when there is no earlier packet; otherwise the face counts as changed when the
        // old direction's method_1026 with the new one falls below 0.99.
        boolean changedFace = previous != null && previous.packet.direction().method_1026(payload.direction()) < 0.99;
        if (client.field_1724 != null && entity == client.field_1724) {
            // A missing earlier packet is passed as IDLE, so begin() only starts a turn after a
            // prior HOLD or CLIMB packet.
            FACE_TURN.begin(previous == null ? SneaslerCombat.IDLE : previous.packet.phase(), payload.phase(),
                    previous == null ? class_243.field_1353 : previous.packet.direction(), payload.direction(),
                    client.field_1724.method_36454(), client.field_1724.method_36455(), System.nanoTime());
        }
        // Heading order: normalized motion when its method_1027 exceeds 1e-5, else the old heading
        // on an unchanged face, else on a ceiling (field_1351 > 0.5) a flat vector from yaw, else
        // straight down; yaw 90° gives (-1, 0, 1e-16) ≈ (-1, 0, 0).
        class_243 heading = payload.motion().method_1027() > 1.0e-5 ? payload.motion().method_1029()
                : previous != null && !changedFace ? previous.heading
                : payload.direction().field_1351 > 0.5 ? new class_243(-Math.sin(yaw), 0, Math.cos(yaw))
                : new class_243(0, -1, 0);
        // phase 4: clinging to a surface
        SneaslerGripTracks hands = payload.phase() == SneaslerCombat.HOLD
                ? previous != null && previous.hands != null ? previous.hands : new SneaslerGripTracks()
                : null;
        // Only walls get a wall view, not ceilings; reusing the earlier instance keeps its state
        // across packets on the same face.
        SneaslerWallView wallView = payload.phase() == SneaslerCombat.HOLD && payload.direction().field_1351 < 0.5
                ? previous != null && previous.wallView != null ? previous.wallView : new SneaslerWallView()
                : null;
        // start is kept while the phase repeats and reset to now when it changes.
        STATES.put(payload.player(), new Visual(payload,
                previous != null && previous.packet.phase() == payload.phase() ? previous.start : now, now,
                heading, hands, wallView));
    }

    public static Visual visual(class_1309 entity) {
        // Returns null for entities of another world, so an id left over from an old world cannot
        // match.
        return entity == null || entity.method_37908() != world ? null : STATES.get(entity.method_5628());
    }

    public static float age(Visual visual, float delta) {
        // Ticks since the phase began plus the partial tick; a null visual or world gives a fixed
        // 100.
        return visual == null || world == null ? 100 : world.method_8510() - visual.start + delta;
    }

    public static float distance(Visual visual, float delta) {
        // visual must be non-null; during HOLD the grip tracks supply an interpolated distance
        // instead of the packet value.
        return visual.hands == null ? visual.packet.distance() : visual.hands.distance(delta);
    }

    private static void send(int action) {
        // Drops the action when the server cannot receive this payload type.
        if (ClientPlayNetworking.canSend(SneaslerInputPayload.ID)) {
            ClientPlayNetworking.send(new SneaslerInputPayload(action));
        }
    }

    private static int keys(class_310 client) {
        // Returns 0 under the same screen, focus and pause conditions that tick() treats as
        // unfocused.
        if (client.field_1755 != null || !client.method_1569() || client.method_1493()) {
            return 0;
        }
        // One bit per key, for example the first and fourth held give 1 | 8 = 9; holdTravel reads
        // bit 16 as a release on ceilings.
        return (client.field_1690.field_1894.method_1434() ? 1 : 0)
                | (client.field_1690.field_1881.method_1434() ? 2 : 0)
                | (client.field_1690.field_1913.method_1434() ? 4 : 0)
                | (client.field_1690.field_1849.method_1434() ? 8 : 0)
                | (client.field_1690.field_1832.method_1434() ? 16 : 0);
    }

    public static void attack(class_310 client) {
        checkWorld(client);
        if (client.field_1724 != null && SneaslerCombat.ready(client.field_1724)
                && !client.field_1724.method_6115() && client.field_1724.field_6012 >= nextAttack) {
            // Throttles attacks to one per ATTACK_TICKS of player age; the attack is also refused
            // while method_6115 is true.
            nextAttack = client.field_1724.field_6012 + SneaslerCombat.ATTACK_TICKS;
            send(0); // attack
        }
    }

    public static void cameraFrame(class_310 client) {
        // Returns before any other work when no turn is running.
        if (!FACE_TURN.active()) {
            return;
        }
        // Shadow-pass frames from ShaderRenderCompat do not advance the turn.
        if (ShaderRenderCompat.isShadowPass()) {
            return;
        }
        checkWorld(client);
        class_746 player = client.field_1724;
        Visual state = visual(player);
        // Any broken precondition (camera not on the player, not in HOLD, screen open, unfocused
        // or paused) cancels the turn instead of pausing it.
        if (player == null || client.method_1560() != player
                || !SneaslerCombat.ready(player) || !player.method_6115()
                || state == null || state.packet.phase() != SneaslerCombat.HOLD
                || client.field_1755 != null || !client.method_1569() || client.method_1493()) {
            FACE_TURN.cancel();
            return;
        }
        // step() returns only the share of the turn earned since the previous frame, so the total
        // is the same whatever the frame rate.
        SneaslerFaceTurn.Motion motion = FACE_TURN.step(System.nanoTime());
        // the look-change call scales its input by 0.15, so undo that to turn by whole degrees
        player.method_5872(motion.yaw() / 0.15000000596046448, motion.pitch() / 0.15000000596046448);
    }

    /**
     * Returns true only when it has moved the local player itself during HOLD.
     */
    public static boolean holdTravel(class_1309 entity) {
        if (!(entity instanceof class_746)) {
            return false;
        }
        class_310 client = class_310.method_1551();
        checkWorld(client);
        if (entity != client.field_1724 || !SneaslerCombat.ready(client.field_1724)
                || !client.field_1724.method_6115()) {
            return false;
        }
        Visual state = visual(entity);
        if (state == null || state.packet.phase() != SneaslerCombat.HOLD
                || world.method_8510() - state.seen > 12) {
            return false;
        }
        int keys = keys(client);
        boolean ceiling = state.packet.direction().field_1351 > 0.5;
        // On a ceiling, bit 16 skips the custom movement.
        if (ceiling && (keys & 16) != 0) {
            return false;
        }
        // Velocity and field_6017 are cleared first so only the surface movement vector from
        // SneaslerSurfaces is applied.
        entity.method_18799(class_243.field_1353);
        entity.field_6017 = 0;
        entity.method_5784(class_1313.field_6308,
                SneaslerSurfaces.movement(keys, entity.method_36454(), state.packet.direction()));
        return true;
    }

    public static void tick(class_310 client) {
        checkWorld(client);
        if (client.field_1724 == null || world == null) {
            return;
        }
        long now = world.method_8510();
        // Entries in HOLD or a later phase, by constant order, live 16 ticks without a packet;
        // others live 10.
        STATES.values().removeIf(value -> now - value.seen > (value.packet.phase() >= SneaslerCombat.HOLD ? 16 : 10));
        class_746 player = client.field_1724;
        boolean ready = SneaslerCombat.ready(player);
        boolean focused = client.field_1755 == null && client.method_1569() && !client.method_1493();
        if (ready && focused && client.field_1690.field_1886.method_1434()) {
            attack(client);
        }
        Visual state = visual(player);
        int phase = state == null ? SneaslerCombat.IDLE : state.packet.phase();
        // The camera turn only continues while ready, focused, method_6115 holds and the phase is
        // HOLD.
        if (!ready || !focused || !player.method_6115() || phase != SneaslerCombat.HOLD) {
            FACE_TURN.cancel();
        }
        if (ready && player.method_6115() && state != null) {
            if (phase == SneaslerCombat.HOLD) {
                player.field_6017 = 0;
                player.method_18799(class_243.field_1353);
                // Extrapolates from the anchor by motion times the elapsed ticks, clamped to 0..4;
                // for example 2 ticks since the packet gives anchor + 2·motion.
                class_243 predicted = state.packet.anchor().method_1019(state.packet.motion().method_1021(Math.clamp(now - state.seen, 0, 4)));
                // Only past the 0.36 threshold is the player pulled toward the prediction, by a
                // 0.35 step through method_35590.
                if (player.method_19538().method_1025(predicted) > 0.36) {
                    player.method_33574(player.method_19538().method_35590(predicted, 0.35));
                }
                boolean up = focused && client.field_1690.field_1903.method_1434();
                // Edge detection: action 1 on press; on release, 5 while focused or 6 when focus
                // was lost.
                if (up && !jump) {
                    send(1); // jump pressed
                }
                if (!up && jump) {
                    send(focused ? 5 : 6); // jump released, or cancelled when unfocused
                }
                jump = up;
                int input = keys(client);
                // Action 4 carries the key mask, sent on change or on the heartbeat.
                if (input != lastKeys || ++heartbeat % 4 == 0) {
                    if (ClientPlayNetworking.canSend(SneaslerInputPayload.ID)) {
                        ClientPlayNetworking.send(new SneaslerInputPayload(4, input));
                    }
                    lastKeys = input;
                }
            } else if (phase == SneaslerCombat.DASH && age(state, 0) < SneaslerCombat.DASH_TICKS) {
                player.method_18799(state.packet.direction().method_1021(0.85));
                player.field_6017 = 0;
            } else if (phase == SneaslerCombat.CLIMB && age(state, 0) < SneaslerCombat.DASH_TICKS) {
                player.method_18799(state.packet.motion());
                player.field_6017 = 0;
            }
            // Clearing jump outside HOLD makes a jump key already held on re-entering HOLD send a
            // fresh press.
            if (phase != SneaslerCombat.HOLD) {
                jump = false;
            }
        } else {
            // Resetting lastKeys forces a key send on the next HOLD tick.
            jump = false;
            lastKeys = -1;
        }
        for (Map.Entry<Integer, Visual> entry : STATES.entrySet()) {
            Visual visual = entry.getValue();
            // Entries without grip tracks, or whose entity is unloaded or not a class_1309, are
            // skipped.
            if (visual.hands == null || !(world.method_8469(entry.getKey()) instanceof class_1309 living)) {
                continue;
            }
            visual.hands.update(living, visual.packet.contact(), visual.packet.direction(), visual.heading);
        }
    }
}
