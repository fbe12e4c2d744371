/*
 * Draws the claw item in each display context and, when held, animates it from the owner's charge
 * state and ClawVisuals' shot history. The caller sets owner first; render uses it to work out
 * which hand is drawn, whether that hand is charging, how far the claw opens and how much it
 * recoils. While held it also records the claw mouth's world point per owner and hand in MUZZLES,
 * which ClawVisuals reads through recentMuzzle, and tickMuzzles keeps those records at most two
 * ticks old.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.claw.ClawMode;
import com.valteno.client.model.ClawitzerClawModel;
import com.valteno.item.ClawitzerClawItem;
import com.valteno.registry.ModItems;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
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
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Built-in item renderer for the Clawitzer claw. */
@Environment(EnvType.CLIENT)
public final class ClawitzerClawRenderer
        implements BuiltinItemRendererRegistry.DynamicItemRenderer {

    private static final class_2960 TEXTURE =
            ValteNo.id("textures/model/cobblemon_clawitzer.png");

    /** Last rendered muzzle point, keyed by owner and hand. */
    @Environment(EnvType.CLIENT)
    private record Muzzle(class_243 position, class_243 ownerPosition, long time) {}
    /**
     * Keyed by entity id times 2 plus 1 for the off hand: id 7 gives 14 for the main hand and 15
     * for the off hand; multiplying by 2L keeps large ids from overflowing.
     */
    private static final HashMap<Long, Muzzle> MUZZLES = new HashMap<>();
    private static class_638 world;

    /** Entity currently holding the rendered claw, set by the caller. */
    private static class_1309 owner;

    /**
     * Returns the previous owner so a caller can restore it afterwards.
     */
    public static class_1309 setOwner(class_1309 e) {
        class_1309 old = owner;
        owner = e;
        return old;
    }

    public static void tickMuzzles() {
        class_638 w = class_310.method_1551().field_1687;
        if (w != world) {
            MUZZLES.clear();
            world = w;
        }
        // Entries older than 2 ticks or stamped after the current time are dropped.
        if (w != null) MUZZLES.values().removeIf(m -> w.method_8510() - m.time > 2
                || w.method_8510() < m.time);
    }

    public static class_243 recentMuzzle(int player, boolean offHand) {
        // Shifts the recorded point by the owner's movement since recording; null when there is no
        // record or the entity is not in the world.
        Muzzle m = MUZZLES.get(player * 2L + (offHand ? 1 : 0));
        class_1297 e = world == null ? null : world.method_8469(player);
        return m == null || e == null ? null
                : m.position.method_1019(e.method_19538().method_1020(m.ownerPosition));
    }

    @Override
    public void render(class_1799 stack, class_811 mode,
                       class_4587 m, class_4597 v, int light, int overlay) {
        ClawitzerClawModel model = RelicRenderCache.claw();
        class_310 c = class_310.method_1551();
        boolean held = mode.method_29998()
                || mode == class_811.field_4323
                || mode == class_811.field_4320;
        boolean left = mode == class_811.field_4321
                || mode == class_811.field_4323;
        // Drawing on the owner's main-arm side means field_5808, else field_5810, which the calls
        // below treat as the off hand; with no owner it defaults to field_5808.
        class_1268 hand = owner == null || (left ? class_1306.field_6182 : class_1306.field_6183) == owner.method_6068()
                ? class_1268.field_5808 : class_1268.field_5810;
        // Charging requires the owner to be using a claw with this very hand, so the claw in the
        // other hand stays idle.
        boolean use = held && owner != null && owner.method_6115()
                && owner.method_6058() == hand
                && owner.method_6030().method_31574(ModItems.CLAWITZER_CLAW);
        float delta = c.method_60646().method_60637(false);
        // age is use ticks plus the partial tick, or 0 when not charging, which also makes charge
        // 0.
        float age = use ? owner.method_6048() + delta : 0f;
        float charge = use ? ClawitzerClawItem.mode(stack).power(age) : 0f;

        m.method_22903();
        // The model is shared through RelicRenderCache, so the finally pops the matrix and resets
        // its opening to 0 for the next user.
        try {
            ClawMode attack = ClawitzerClawItem.mode(stack);
            // Charging opens by ClawChargeMotion.open; a held claw not charging eases shut after a
            // shot through releaseOpen; anything else stays closed.
            float opening = use ? ClawChargeMotion.open(attack, age, true)
                    : held && owner != null
                    ? ClawVisuals.releaseOpen(owner.method_5628(), hand == class_1268.field_5810, delta) : 0F;
            model.setOpen(opening);
            if (mode == class_811.field_4318) model.ground(m);
            else if (mode == class_811.field_4319) model.frame(m);
            else if (mode == class_811.field_4317) model.inventory(m);
            else if (held) {
                float kick = owner == null ? 0F
                        : ClawVisuals.recoil(owner.method_5628(), hand == class_1268.field_5810, delta);
                // Recoil pushes along z only in first person.
                if (mode.method_29998()) m.method_46416(0F, 0F, kick);
                ClawitzerClawModel.held(m, mode.method_29998(), left, use);
                if (owner != null) ClawChargeMotion.apply(m, attack,
                        owner.field_6012 + delta, opening, left);
            } else { model.inventory(m); }

            model.renderSolid(m, v.getBuffer(class_1921.method_23578(TEXTURE)),
                    light, overlay);
            // The last flag is true in the inventory mode or inside a relic GUI.
            model.renderPlanes(m, v.getBuffer(class_1921.method_23576(TEXTURE)),
                    light, overlay,
                    mode == class_811.field_4317 || RelicGuiContext.active());

            // Record the muzzle point and draw the charge effect at the claw's mouth.
            if (held && owner != null && !RelicGuiContext.active()
                    && !ShaderRenderCompat.isShadowPass()) {
                // The model-space mouth point is carried through the current pose and turned into
                // a world point by StaffMouthTracker.
                Vector3f local = new Vector3f(-0.5f, -0.04f, -1.18f);
                Matrix4f pose = m.method_23760().method_23761();
                class_243 point = StaffMouthTracker.worldMouthPoint(mode,
                        pose.transformPosition(local, new Vector3f()));
                boolean own = owner == c.method_1560();
                // Stored only within 4 blocks (squared distance 16) of the owner's eye point, and
                // only from the view matching the camera: first-person renders record for the
                // local player in first-person perspective, other renders otherwise, so two views
                // don't write one key.
                if (point != null && c.field_1687 != null
                        && point.method_1025(owner.method_33571()) < 16.0
                        && (mode.method_29998()
                            ? own && c.field_1690.method_31044().method_31034()
                            : !own || !c.field_1690.method_31044().method_31034())) {
                    // Past 256 entries the whole map is emptied rather than trimmed.
                    if (MUZZLES.size() > 256) MUZZLES.clear();
                    MUZZLES.put(owner.method_5628() * 2L
                            + (hand == class_1268.field_5810 ? 1 : 0),
                            new Muzzle(point, owner.method_19538(), c.field_1687.method_8510()));
                }

                if (use) {
                    m.method_22903();
                    try {
                        // The charge effect sits further out than the recorded mouth, at z -2.0.
                        m.method_22904(-0.5, -0.04, -2.0);
                        if (attack == ClawMode.BUBBLE) {
                            // Charge 1 gives radius 1.5 with a ±2.5% pulse; charge 0 leaves a
                            // steady 0.45.
                            float pulse = 1f + 0.025f * charge
                                    * (float) Math.sin(age * 0.7f);
                            ClawVisuals.bubble(m, v,
                                    (0.45f + 1.05f * charge) * pulse, age, light);
                        } else ClawChargeWater.render(m, v, attack, age, opening, light);
                    } finally { m.method_22909(); }
                }
            }
        } finally { m.method_22909(); model.setOpen(0F); }
    }
}
