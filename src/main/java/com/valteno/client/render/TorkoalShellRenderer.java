/*
 * Draws one lazily built TorkoalShellModel as a dynamic item, as armor and as a block entity,
 * moving it with a different model transform for each. Item rendering picks a transform from the
 * display mode, draws with one texture, and for hand modes may spawn smoke at the model's vent
 * while PortableFurnace.cooking is true. Smoke needs the static owner set through setOwner before
 * rendering, uses StaffMouthTracker.worldMouthPoint for the world position, and is throttled per
 * owner and hand side in EMITTED. invalidate drops the model and the emission history.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.block.entity.TorkoalShellBlockEntity;
import com.valteno.client.model.TorkoalShellModel;
import com.valteno.torkoal.PortableFurnace;

import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_572;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_827;

/** One shared renderer for inventory, held, frame, ground, armor and block displays. */
@Environment(EnvType.CLIENT)
public final class TorkoalShellRenderer implements ArmorRenderer, BuiltinItemRendererRegistry.DynamicItemRenderer,
        class_827<TorkoalShellBlockEntity> {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_torkoal.png");
    private static TorkoalShellModel cached;
    private static class_1309 owner;
    /**
     * Weak keys let entities be collected without removal; index 0 and 1 of each array hold the
     * last smoke time per hand side.
     */
    private static final WeakHashMap<class_1309, long[]> EMITTED = new WeakHashMap<>();

    public TorkoalShellRenderer() {}

    public TorkoalShellRenderer(class_5614.class_5615 context) {}

    public static void invalidate() { cached = null; EMITTED.clear(); }

    /// Associates the shared held-item model with its precise dynamic-render caller.
    public static class_1309 setOwner(class_1309 value) {
        // Returns the previous owner so a caller can restore it after its render call.
        class_1309 previous = owner;
        owner = value;
        return previous;
    }
    private static TorkoalShellModel model() {
        if (cached == null) cached = new TorkoalShellModel();
        return cached;
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 vertices, int light, int overlay) {
        TorkoalShellModel model = model();
        matrices.method_22903();
        // field_4319 gets the frame transform here and renderArmor below; any mode not matched
        // uses the inventory transform.
        if (mode == class_811.field_4318) model.ground(matrices);
        else if (mode == class_811.field_4319) model.frame(matrices);
        else if (mode.method_29998() || mode == class_811.field_4323
                || mode == class_811.field_4320) {
            boolean left = mode == class_811.field_4321
                    || mode == class_811.field_4323;
            model.hand(matrices, left);
        } else model.inventory(matrices);
        class_4588 consumer = vertices.getBuffer(class_1921.method_23578(TEXTURE));
        if (mode == class_811.field_4319) model.renderArmor(matrices, consumer, light, overlay);
        else model.render(matrices, consumer, light, overlay);
        smoke(stack, mode, matrices, model);
        matrices.method_22909();
    }

    private static void smoke(class_1799 stack, class_811 mode, class_4587 matrices,
                              TorkoalShellModel model) {
        class_310 client = class_310.method_1551();
        boolean first = mode == class_811.field_4321
                || mode == class_811.field_4322;
        boolean third = mode == class_811.field_4323
                || mode == class_811.field_4320;
        if (!first && !third || owner == null || client.field_1687 == null || client.method_1493()
                || RelicGuiContext.active() || ShaderRenderCompat.isShadowPass()) return;
        // For the method_1560 entity only the mode matching the camera perspective emits, so a
        // hidden view adds no smoke.
        if (owner == client.method_1560() && first != client.field_1690.method_31044().method_31034()) return;
        long now = client.field_1687.method_8510();
        if (!PortableFurnace.cooking(stack, now)) return;
        // Side 1 covers field_4321 and field_4323, side 0 the other hand modes, so each side has
        // its own throttle.
        int side = mode == class_811.field_4321
                || mode == class_811.field_4323 ? 1 : 0;
        long[] last = EMITTED.computeIfAbsent(owner, ignored -> new long[]{Long.MIN_VALUE, Long.MIN_VALUE});
        // At most one puff per side every 5 units of method_8510 time: last 100, now 104 skips;
        // now 105 emits.
        if (last[side] != Long.MIN_VALUE && now - last[side] < 5) return;
        class_243 point = StaffMouthTracker.worldMouthPoint(mode, model.vent(matrices));
        if (point == null || point.method_1025(owner.method_33571()) > 16) return;
        // The time is stored only after a valid point, so a failed lookup retries on the next
        // render.
        last[side] = now;
        for (int i = 0; i < 2; i++) {
            // Two particles jittered by up to ±.025 horizontally, raised .025, moving upward at
            // .055.
            client.field_1687.method_8406(class_2398.field_11251,
                    point.field_1352 + (client.field_1687.field_9229.method_43058() - .5) * .05,
                    point.field_1351 + .025,
                    point.field_1350 + (client.field_1687.field_9229.method_43058() - .5) * .05,
                    0, .055, 0);
        }
    }

    @Override
    public void render(class_4587 matrices, class_4597 vertices, class_1799 stack,
                       class_1309 wearer, class_1304 slot, int light, class_572<class_1309> context) {
        // Only the field_6174 slot is drawn; other slots return before touching the matrix stack.
        if (slot != class_1304.field_6174) return;
        matrices.method_22903();
        context.field_3391.method_22703(matrices);
        model().armor(matrices);
        model().renderArmor(matrices, vertices.getBuffer(class_1921.method_25448(TEXTURE)),
                light, class_4608.field_21444);
        matrices.method_22909();
    }

    @Override
    public void method_3569(TorkoalShellBlockEntity blockEntity, float delta, class_4587 matrices,
                       class_4597 vertices, int light, int overlay) {
        matrices.method_22903();
        matrices.method_22904(.5, 0, .5);
        // Translating to the block centre and back makes the rotation by the negated method_10144
        // value pivot around the centre, not a corner.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(
                -blockEntity.method_11010().method_11654(class_2741.field_12481).method_10144()));
        matrices.method_22904(-.5, 0, -.5);
        model().block(matrices);
        model().render(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, overlay);
        matrices.method_22909();
    }
}
