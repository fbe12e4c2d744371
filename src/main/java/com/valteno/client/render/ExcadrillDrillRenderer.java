/*
 * Tracks Excadrill drill visuals per living entity: a weak map holds a State for each entity, with
 * two DrillMotion rotors and two loop sounds. update advances a State at most once per world tick
 * and decides whether the entity is mining a block. The main-hand rotor then keeps spinning for up
 * to six ticks after the last working tick. tick, power and the item render all call update, so
 * whichever runs first in a tick does the work, and shadow passes only read State without
 * advancing it. The item render uses the entity set through setOwner, and outline draws boxes over
 * the wide mode's mining area.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.ExcadrillDrillModel;
import com.valteno.drill.DrillMining;
import com.valteno.item.ExcadrillDrillItem;
import com.valteno.registry.ModItems;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_761;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Renders the Excadrill drill held and in first person, drives its rotor and sound, and outlines the wide mining area. */
@Environment(EnvType.CLIENT)
public final class ExcadrillDrillRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static final class_2960 TEXTURE =
            ValteNo.id("textures/model/cobblemon_excadrill.png");
    /**
     * Built on first use and dropped by invalidate, so the next use builds a new one.
     */
    private static ExcadrillDrillModel cached;
    /**
     * Entity whose held item is being rendered; setOwner returns the previous value so a caller
     * can restore it afterwards.
     */
    private static class_1309 owner;
    /**
     * Weak keys let entities be collected, and tick also prunes entries that are removed, in
     * another world or no longer rendered.
     */
    private static final WeakHashMap<class_1309, State> STATES = new WeakHashMap<>();

    public static class_1309 setOwner(class_1309 value) { class_1309 old = owner; owner = value; return old; }
    public static void invalidate() { cached = null; STATES.clear(); }

    private static ExcadrillDrillModel model() {
        if (cached == null) cached = new ExcadrillDrillModel();
        return cached;
    }

    public static void tick(class_310 c) {
        // With no world loaded, every state is dropped.
        if (c.field_1687 == null) { STATES.clear(); return; }
        for (Map.Entry<class_1309, State> entry : STATES.entrySet()) {
            update(entry.getKey(), entry.getValue(), c);
        }
        // Drops entries whose entity is removed, belongs to another world, or has not been
        // rendered for more than 40 ticks; power and render refresh seen.
        STATES.entrySet().removeIf(e -> e.getKey().method_31481() || e.getKey().method_37908() != c.field_1687
                || c.field_1687.method_8510() - e.getValue().seen > 40);
    }

    private static void update(class_1309 e, State s, class_310 c) {
        long now = e.method_37908().method_8510();
        // Makes update run at most once per world tick, because tick, power and render can all
        // reach it.
        if (s.tick == now) return;
        s.tick = now;
        // For the local player, working means no screen is open, the bound key is held, and either
        // the interaction manager reports method_2923 or the crosshair hits a block. For any other
        // entity, it means swinging the main hand while a block lies within 4.5 blocks of its look
        // ray.
        boolean work = e == c.field_1724
                ? c.field_1755 == null && c.field_1690.field_1886.method_1434()
                && (c.field_1761 != null && c.field_1761.method_2923()
                || c.field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332)
                : e.field_6252 && e.field_6266 == class_1268.field_5808
                && e.method_5745(4.5, 1, false).method_17783() == class_239.class_240.field_1332;
        // Only lastWork depends on work; working is set on every call, because the second
        // statement sits outside the if.
        if (work) s.lastWork = now; s.working = work;
        for (int i = 0; i < 2; i++) {
            class_1268 hand = i == 0 ? class_1268.field_5808 : class_1268.field_5810;
            class_1799 stack = e.method_5998(hand);
            // Only the main hand ever spins, and it keeps spinning for up to 6 ticks after the
            // last working tick, so short gaps do not stall the rotor.
            boolean use = i == 0 && stack.method_31574(ModItems.EXCADRILL_DRILL) && now - s.lastWork <= 6;
            // A new loop starts when none exists or the previous one reports method_4793;
            // RotorSound ends itself once it is silent.
            if (use && (s.sounds[i] == null || s.sounds[i].method_4793())) {
                s.sounds[i] = new RotorSound(e, hand, s.motion[i]);
                c.method_1483().method_4873(s.sounds[i]);
            }
            // Both rotors tick on every update, so a rotor that is not in use eases back to rest.
            s.motion[i].tick(use, ExcadrillDrillItem.wide(stack));
        }
    }

    public static float power(class_1309 e, float delta) {
        // Creates the state on first render and marks it seen so tick keeps it; the state is
        // advanced unless this is a shadow pass.
        class_310 c = class_310.method_1551(); State s = STATES.computeIfAbsent(e, k -> new State());
        s.seen = e.method_37908().method_8510(); if (!ShaderRenderCompat.isShadowPass()) update(e, s, c);
        return s.motion[0].power(delta);
    }

    /** Raises the main arm toward the look direction while drilling and plays the swing thrust. */
    public static void animateArm(class_1309 e, class_591<?> model) {
        if (e.method_6047().method_31574(ModItems.EXCADRILL_DRILL) && !RelicGuiContext.active()) {
            // The arm reaches full weight at half rotor power; a power of 0.3 gives a weight of
            // 0.6.
            float weight = Math.min(1, power(e, 1) * 2);
            boolean left = e.method_6068() == class_1306.field_6182;
            class_630 arm = left ? model.field_27433 : model.field_3401;
            // Pitch blends toward straight ahead plus the head's pitch, yaw blends toward the
            // head's yaw, and roll shrinks by the same weight.
            arm.field_3654 = class_3532.method_16439(weight, arm.field_3654, -1.5707964F + model.field_3398.field_3654);
            arm.field_3675 = class_3532.method_16439(weight, arm.field_3675, model.field_3398.field_3675);
            arm.field_3674 = arm.field_3674 * (1 - weight);
            float phase = e.method_6055(class_310.method_1551().method_60646().method_60637(false));
            State state = STATES.get(e);
            // The swing pose applies only while not working, so mining does not replay the thrust;
            // blend is sin(π·phase), which is 1 at mid-swing and 0 at both ends.
            if (phase > 0 && (state == null || !state.working)) {
                float blend = (float) java.lang.Math.sin(java.lang.Math.PI * phase);
                float thrust = DrillStrike.thrust(phase);
                arm.field_3654 = class_3532.method_16439(blend, arm.field_3654,
                        -1.5707964F + model.field_3398.field_3654 - 0.10F * thrust);
                arm.field_3675 = class_3532.method_16439(blend, arm.field_3675,
                        model.field_3398.field_3675 + (left ? -0.14F : 0.14F) * (1 - thrust));
                arm.field_3674 = arm.field_3674 * (1 - blend);
            }
            (left ? model.field_3484 : model.field_3486).method_17138(arm);
        }
    }

    public static void firstPersonPose(class_4587 m, boolean left, float equip, float pivotY) {
        class_4587 nativePose = new class_4587();
        // Reads the shoulder position from SneaslerClawsRenderer's arm pose, then offsets it by
        // 0.36 sideways, 0.4 in y and 0.5 in z. It then tilts from +Y toward the direction (±0.34,
        // 0.22, −1).
        SneaslerClawsRenderer.nativeArmPose(nativePose, left, 0, equip, pivotY);
        Vector3f shoulder = nativePose.method_23760().method_23761()
                .getTranslation(new Vector3f());
        m.method_22904(shoulder.x + (left ? -0.36 : 0.36), shoulder.y + 0.4, shoulder.z + 0.5);
        m.method_22907(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                new Vector3f(left ? 0.34F : -0.34F, 0.22F, -1).normalize()));
    }

    /** Draws the drill in first person with its spin, swing thrust and a slight vibration. */
    public static void firstPerson(class_742 p, class_1306 side, float delta, float equip,
            class_4587 m, class_4597 v, int light) {
        boolean left = side == class_1306.field_6182;
        float power = power(p, delta);
        // power has just run for this player, so the state exists here; index 0 is the side of the
        // main arm.
        DrillMotion motion = STATES.get(p).motion[side == p.method_6068() ? 0 : 1];
        m.method_22903();
        try {
        // The equip offset is multiplied by 1 − min(1, 2·power), so it is zero from power 0.5 up.
        firstPersonPose(m, left, equip * (1 - Math.min(1, power * 2)), 2);
        // The swing phase counts only when the swinging hand is the hand on this side; otherwise
        // it is 0.
        float phase = p.field_6266 == (side == p.method_6068()
                ? class_1268.field_5808 : class_1268.field_5810)
                ? p.method_6055(delta) : 0;
        if (!STATES.get(p).working) {
            float thrust = DrillStrike.thrust(phase);
            m.method_46416(0, 0.2F * thrust, 0);
            m.method_22907(class_7833.field_40714.rotation(-0.04F * thrust));
        }
        // Small vibration that grows with rotor power.
        m.method_22907(class_7833.field_40714.rotation((float) java.lang.Math.sin((p.field_6012 + delta) * 2.1)
                * 0.007F * power));
        ExcadrillDrillModel model = model();
        model.onArm(m, left);
        firstPersonScale(m);
        // A full extra turn over the swing is added only while not working.
        float spin = motion.rotation(delta)
                + (STATES.get(p).working ? 0 : DrillStrike.rotation(phase));
        model.renderBuffered(m, pass -> v.getBuffer(pass == 0
                ? class_1921.method_23578(TEXTURE) : class_1921.method_23576(TEXTURE)),
                light, class_4608.field_21444, false, spin);
        } finally { m.method_22909(); }
    }

    public static void firstPersonScale(class_4587 m) {
        m.method_22905(1, 1, 1);
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 m, class_4597 v,
            int light, int overlay) {
        ExcadrillDrillModel model = model();
        // held is method_29998 or one of two other modes; left is true for field_4321 or
        // field_4323.
        boolean held = mode.method_29998() || mode == class_811.field_4323 || mode == class_811.field_4320;
        boolean left = mode == class_811.field_4321 || mode == class_811.field_4323;
        boolean gui = mode == class_811.field_4317 || RelicGuiContext.active();
        float rotation = 0, power = 0, time = 0;
        // Rotor values come from State only for held renders with a known owner outside GUIs;
        // otherwise rotation, power and time stay 0.
        if (held && owner != null && !gui && !ShaderRenderCompat.isShadowPass()) {
            class_310 c = class_310.method_1551();
            State s = STATES.computeIfAbsent(owner, e -> new State());
            s.seen = owner.method_37908().method_8510(); update(owner, s, c);
            // Uses motion 0 when the rendered side is the owner's main arm side, and motion 1
            // otherwise.
            DrillMotion r = s.motion[(left ? class_1306.field_6182 : class_1306.field_6183) == owner.method_6068() ? 0 : 1];
            float d = c.method_60646().method_60637(false);
            rotation = r.rotation(d); power = r.power(d); time = owner.field_6012 + d;
        } else if (held && owner != null && !gui) {
            // Shadow pass: show the last simulated state without advancing it.
            State s = STATES.get(owner);
            if (s != null) {
                DrillMotion r = s.motion[(left ? class_1306.field_6182 : class_1306.field_6183)
                        == owner.method_6068() ? 0 : 1];
                float d = class_310.method_1551().method_60646().method_60637(false);
                rotation = r.rotation(d); power = r.power(d); time = owner.field_6012 + d;
            }
        }
        m.method_22903();
        if (held && owner != null && !gui) {
            State state = STATES.get(owner);
            class_1268 shown = (left ? class_1306.field_6182 : class_1306.field_6183)
                    == owner.method_6068() ? class_1268.field_5808 : class_1268.field_5810;
            // Follows the same rule as first person: a swing adds a turn only for the shown hand
            // and only while not working.
            if ((state == null || !state.working) && owner.field_6266 == shown)
                rotation += DrillStrike.rotation(owner.method_6055(
                        class_310.method_1551().method_60646().method_60637(false)));
        }
        if (mode == class_811.field_4319) model.frame(m);
        else if (mode == class_811.field_4318) model.ground(m);
        else if (held) model.held(m, mode.method_29998(), left);
        else model.inventory(m);
        model.renderBuffered(m, pass -> v.getBuffer(pass == 0 ? class_1921.method_23578(TEXTURE)
                : class_1921.method_23576(TEXTURE)), light, overlay, gui, rotation);
        m.method_22909();
    }

    /** Outlines every block the wide drill would mine around the targeted block. */
    public static void outline(WorldRenderContext context) {
        class_310 c = class_310.method_1551();
        // Returns early when there is no player, world, matrix stack or consumers, or during a
        // shadow pass.
        if (c.field_1724 == null || c.field_1687 == null || context.matrixStack() == null
                || context.consumers() == null || ShaderRenderCompat.isShadowPass()) return;
        class_1799 stack = c.field_1724.method_6047();
        // The main hand takes priority; the off hand is checked only when the main hand has no
        // drill.
        if (!stack.method_31574(ModItems.EXCADRILL_DRILL)) stack = c.field_1724.method_6079();
        if (!stack.method_31574(ModItems.EXCADRILL_DRILL) || !ExcadrillDrillItem.wide(stack)
                || !(c.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332) return;
        class_4587 matrices = context.matrixStack(); class_243 camera = context.camera().method_19326();
        matrices.method_22903();
        // Block positions are in world coordinates, so the stack is shifted by minus the camera
        // position.
        matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);
        class_4588 lines = context.consumers().getBuffer(class_1921.method_23594());
        // Only blocks eligible for this stack get a box, and each box is grown by 0.002 so it does
        // not sit exactly on the block faces.
        for (class_2338 pos : DrillMining.area(hit.method_17777(), hit.method_17780(), true))
            if (DrillMining.eligible(c.field_1687.method_8320(pos), c.field_1687, pos, stack))
                class_761.method_22982(matrices, lines, new class_238(pos).method_1014(0.002), 0.72F, 0.75F, 0.85F, 0.45F);
        matrices.method_22909();
    }

    @Environment(EnvType.CLIENT)
    private static final class State {
        final DrillMotion[] motion = {new DrillMotion(), new DrillMotion()};
        final RotorSound[] sounds = new RotorSound[2];
        /**
         * tick starts at Long.MIN_VALUE so the first update always runs; lastWork starts at half
         * that, so now − lastWork cannot overflow and stays far above 6.
         */
        long tick = Long.MIN_VALUE, seen, lastWork = Long.MIN_VALUE / 2;
        boolean working;
    }

    @Environment(EnvType.CLIENT)
    private static final class RotorSound extends class_1101 {
        private final class_1309 holder;
        private final class_1268 hand;
        private final DrillMotion motion;
        private final DrillSoundProfile profile = new DrillSoundProfile();

        RotorSound(class_1309 holder, class_1268 hand, DrillMotion motion) {
            super(DrillMining.ROTATION, class_3419.field_15248, class_1113.method_43221());
            this.holder = holder; this.hand = hand; this.motion = motion;
            // Starts almost silent at the profile pitch; method_16896 sets the volume from the
            // profile on every tick after that.
            field_5446 = true; field_5451 = 0; field_5442 = 0.001F; field_5441 = DrillSoundProfile.PITCH;
            field_5439 = holder.method_23317(); field_5450 = holder.method_23318(); field_5449 = holder.method_23321();
        }

        @Override
        public void method_16896() {
            State state = STATES.get(holder);
            // Stops when the holder is removed or in another world, or when its state is gone or
            // now holds a different motion, as after invalidate clears STATES.
            if (holder.method_31481() || holder.method_37908() != class_310.method_1551().field_1687
                    || state == null || state.motion[hand == class_1268.field_5808 ? 0 : 1] != motion) {
                method_24876(); return;
            }
            // Follows the holder, one block above its position.
            field_5439 = holder.method_23317(); field_5450 = holder.method_23318() + 1; field_5449 = holder.method_23321();
            // Feeds a speed of zero when the drill has left that hand, so the volume fades out.
            float speed = holder.method_5998(hand).method_31574(ModItems.EXCADRILL_DRILL) ? motion.speed : 0;
            profile.tick(speed);
            field_5442 = profile.volume();
            field_5441 = profile.pitch();
            // Stops only once the rotor is still and the smoothed volume has also dropped below
            // 0.003.
            if (speed < 0.001F && profile.silent()) method_24876();
        }
    }
}
