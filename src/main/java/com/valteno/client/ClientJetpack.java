/*
 * Drives the client side of a jetpack. Server state payloads mark entities as flying, and each
 * client tick fades a per-entity blend value in or out, prunes stale entries and reports the local
 * input to the server. Thrust payloads overwrite the local entity's vertical velocity, but only
 * while this client's own input and flight state agree. Rendering code reads blend() for posing
 * and calls capture between beginFrame and endFrame, which spawns jet particles from the shell
 * model's nozzles; the local first-person case is emitted from tick instead. All state is static
 * and is wiped by reset whenever the client's world reference changes.
 */
package com.valteno.client;

import com.valteno.armor.JetpackController;
import com.valteno.client.model.BlastoiseShellModel;
import com.valteno.client.render.RelicRenderCache;
import com.valteno.client.render.ShaderRenderCompat;
import com.valteno.network.JetpackInputPayload;
import com.valteno.network.JetpackStatePayload;
import com.valteno.network.JetpackThrustPayload;
import com.valteno.registry.ModParticles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public final class ClientJetpack {

    /**
     * Keyed by the owner's method_5628 id. An entry can outlive its entity until tick sees that id
     * resolve to a different object.
     */
    private static final Map<Integer, VisualFlight> FLIGHTS = new HashMap<>();
    private static class_638 world;
    /**
     * Last input value sent to the server; thrust ignores packets unless it is true.
     */
    private static boolean sentDown;
    /**
     * True only between beginFrame and endFrame of a non-shadow pass.
     */
    private static boolean renderingWorld;
    /**
     * Counts held ticks since the last send.
     */
    private static int heartbeat;

    private ClientJetpack() {
    }

    public static void receive(JetpackStatePayload payload) {
        class_310 client = class_310.method_1551();
        checkWorld(client);
        if (client.field_1687 == null
                || !(client.field_1687.method_8469(payload.entityId()) instanceof class_1309 owner)) {
            return;
        }
        // An existing entry is reused, so its blend keeps fading from its current value instead of
        // restarting at 0.
        VisualFlight flight = FLIGHTS.computeIfAbsent(owner.method_5628(), id -> new VisualFlight(owner));
        flight.active = payload.active();
    }

    public static void tick(class_310 client) {
        checkWorld(client);
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // down is true only when every check passes; any failing check counts as released and is
        // sent like one.
        boolean down = client.field_1755 == null
                && client.method_1569()
                && !client.method_1493()
                && JetpackController.canUse(client.field_1724)
                && client.field_1690.field_1903.method_1434();
        // Sends on every change, and while held also every 10 ticks: a send leaves heartbeat at 0,
        // and the tenth following held tick raises it to 10 and resends. Because of the short
        // circuit, heartbeat does not advance while down is false, so a release is sent once.
        if (down != sentDown || (down && ++heartbeat >= 10)) {
            if (ClientPlayNetworking.canSend(JetpackInputPayload.ID)) {
                ClientPlayNetworking.send(new JetpackInputPayload(down));
            }
            // State is updated even if canSend was false, so an unsent change is not retried until
            // the input changes or the heartbeat fires.
            sentDown = down;
            heartbeat = 0;
        }
        // Fading and particles stop while method_1493 holds, but the input above is still sent.
        if (client.method_1493()) {
            return;
        }
        Iterator<VisualFlight> iterator = FLIGHTS.values().iterator();
        while (iterator.hasNext()) {
            VisualFlight flight = iterator.next();
            // The id must resolve to this same object, so an unloaded entity or an id reused by
            // another entity drops the entry.
            if (client.field_1687.method_8469(flight.owner.method_5628()) != flight.owner
                    || !JetpackController.canUse(flight.owner)) {
                iterator.remove();
                continue;
            }
            // Keeps last tick's value so blend() can use both values together with the frame
            // delta.
            flight.previousBlend = flight.blend;
            // Moves 0.2 per tick, toward 1 while active and toward 0 otherwise, within the bounds
            // 0 and 1, so a full fade takes 5 ticks.
            flight.blend = class_3532.method_15363(
                    flight.blend + (flight.active ? 0.2F : -0.2F), 0f, 1f);
            // Removed only once both values are 0, so the last frames of a fade-out still see a
            // nonzero previousBlend.
            if (!flight.active && flight.blend == 0f && flight.previousBlend == 0f) {
                iterator.remove();
            }
        }
        // This is the same test that capture uses to skip, so the local first-person case is
        // emitted here, once per tick.
        if (client.field_1690.method_31044().method_31034()
                && client.method_1560() == client.field_1724) {
            VisualFlight flight = FLIGHTS.get(client.field_1724.method_5628());
            if (flight != null && flight.active) {
                emitFirstPerson(client, flight);
            }
        }
    }

    public static void thrust(JetpackThrustPayload payload) {
        class_310 client = class_310.method_1551();
        // Applies only if this client last reported the input down and its own flight is active,
        // so packets that arrive after a release are ignored.
        if (client.field_1724 == null
                || !sentDown
                || !JetpackController.canUse(client.field_1724)) {
            return;
        }
        VisualFlight flight = FLIGHTS.get(client.field_1724.method_5628());
        if (flight == null || !flight.active) {
            return;
        }
        class_243 motion = client.field_1724.method_18798();
        // Only the vertical component is replaced; the two horizontal components are kept, and
        // field_6017 is zeroed.
        client.field_1724.method_18800(motion.field_1352, payload.verticalVelocity(), motion.field_1350);
        client.field_1724.field_6017 = 0.0f;
    }

    /**
     * Returns 0 with no entry, or when the entry belongs to a different object with the same id;
     * otherwise it combines delta with previousBlend and blend through method_16439.
     */
    public static float blend(class_1309 owner, float delta) {
        VisualFlight flight = FLIGHTS.get(owner.method_5628());
        return flight == null || flight.owner != owner
                ? 0f
                : class_3532.method_16439(delta, flight.previousBlend, flight.blend);
    }

    public static void beginFrame(WorldRenderContext context) {
        if (!ShaderRenderCompat.isShadowPass()) {
            renderingWorld = true;
        }
    }

    public static void endFrame(WorldRenderContext context) {
        if (!ShaderRenderCompat.isShadowPass()) {
            renderingWorld = false;
        }
    }

    public static void capture(class_1309 owner, BlastoiseShellModel model, class_4587 matrices) {
        // Shadow-pass draws are skipped, so emission follows only the main render.
        if (!renderingWorld || ShaderRenderCompat.isShadowPass()) {
            return;
        }
        class_310 client = class_310.method_1551();
        VisualFlight flight = FLIGHTS.get(owner.method_5628());
        if (flight == null || !flight.active || client.field_1687 == null || client.method_1493()) {
            return;
        }
        if (owner == client.method_1560() && client.field_1690.method_31044().method_31034()) {
            return;
        }
        // Here the base point for nozzle offsets is field_1773's method_19418().method_19326();
        // the first-person path uses the entity's method_19538 instead.
        emit(client, flight, model, matrices,
                client.field_1773.method_19418().method_19326());
    }

    private static void emitFirstPerson(class_310 client, VisualFlight flight) {
        class_746 player = client.field_1724;
        // A fresh stack not tied to any render pass, so nozzle offsets are relative to the base
        // passed to emit.
        class_4587 matrices = new class_4587();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f - player.field_6283));
        matrices.method_22905(-1.0f, -1.0f, 1.0f);
        matrices.method_22904(0.0, -1.501, 0.0);
        if (player.method_18276()) {
            matrices.method_22904(0.0, 0.2, 0.0);
            matrices.method_22907(class_7833.field_40714.rotation(0.5f));
        }
        BlastoiseShellModel model = RelicRenderCache.shell();
        // Posed with the same blend that tick advances, so the nozzle positions follow the fade.
        model.setPose(flight.blend, player.field_6012);
        model.applyArmorTransform(matrices);
        emit(client, flight, model, matrices, player.method_19538());
    }

    private static void emit(class_310 client, VisualFlight flight, BlastoiseShellModel model,
            class_4587 matrices, class_243 base) {
        long tick = client.field_1687.method_8510();
        // At most one emission per flight per world tick, however many frames call it, and none
        // until blend reaches 0.8, about four ticks into a fade-in.
        if (flight.emittedTick == tick || flight.blend < 0.8f) {
            return;
        }
        flight.emittedTick = tick;
        for (int side = 0; side < 2; side++) {
            BlastoiseShellModel.Nozzle nozzle = model.nozzle(matrices, side);
            class_243 origin = base.method_1031(nozzle.origin().x, nozzle.origin().y, nozzle.origin().z);
            // Sides with a non-finite x, or an origin farther than 9 from method_33571 as measured
            // by method_1025, are skipped.
            if (!Double.isFinite(origin.field_1352)
                    || origin.method_1025(flight.owner.method_33571()) > 9.0) {
                continue;
            }
            // A ray from method_33571 to the nozzle must come back with type field_1333; otherwise
            // that side emits nothing.
            class_3965 obstruction = client.field_1687.method_17742(new class_3959(
                    flight.owner.method_33571(), origin,
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348,
                    flight.owner));
            if (obstruction.method_17783() != class_239.class_240.field_1333) {
                continue;
            }
            // Two particles per side, so at most four per tick. Velocity is half the nozzle
            // direction, plus (r - 0.5) * 0.15 on x and z, where r comes from method_43058.
            for (int i = 0; i < 2; i++) {
                class_5819 random = client.field_1687.field_9229;
                double vx = nozzle.direction().x * 0.5 + (random.method_43058() - 0.5) * 0.15;
                double vy = nozzle.direction().y * 0.5;
                double vz = nozzle.direction().z * 0.5 + (random.method_43058() - 0.5) * 0.15;
                client.field_1713.method_3056(ModParticles.BLASTOISE_JET, origin.field_1352,
                        origin.field_1351, origin.field_1350, vx, vy, vz);
            }
        }
    }

    private static void checkWorld(class_310 client) {
        // Any change, including to or from null, drops all flights, because the stored entity ids
        // belong to the old world.
        if (world != client.field_1687) {
            reset();
            world = client.field_1687;
        }
    }

    public static void reset() {
        FLIGHTS.clear();
        world = null;
        sentDown = false;
        heartbeat = 0;
        // renderingWorld is cleared too, so capture does nothing until the next beginFrame.
        renderingWorld = false;
    }

    @Environment(EnvType.CLIENT)
    private static final class VisualFlight {
        final class_1309 owner;
        boolean active;
        float blend;
        float previousBlend;
        /**
         * Starts at Long.MIN_VALUE so the first emit always passes its once-per-tick check.
         */
        long emittedTick = Long.MIN_VALUE;

        VisualFlight(class_1309 owner) {
            this.owner = owner;
        }
    }
}
