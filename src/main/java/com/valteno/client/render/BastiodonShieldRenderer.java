/*
 * Renders the shield item in every display mode and animates shield bashes. receive() records a
 * bash per entity UUID, with its world-time start and hand, and tick() expires those records after
 * 10 ticks. thrust() converts a bash's age into a 0..1 impulse, which both animateArm() and
 * render() use to move the arm and the held shield together. render() takes the current holder and
 * body pose from static fields that callers set around a draw. The setters return the previous
 * value so a caller can restore it.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.BastiodonSlamClient;
import com.valteno.client.model.BastiodonShieldModel;
import com.valteno.network.ShieldBashPayload;
import com.valteno.registry.ModItems;

import java.util.HashMap;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_811;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public final class BastiodonShieldRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    private static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_bastiodon.png");
    /**
     * Holds at most one bash per entity UUID; a newer bash replaces the older one.
     */
    private static final HashMap<UUID, Bash> BASHES = new HashMap<>();
    private static class_1309 owner;
    private static Matrix4f bodyPose;

    public static Matrix4f setBodyPose(Matrix4f next) { Matrix4f old = bodyPose; bodyPose = next; return old; }
    public static class_1309 setOwner(class_1309 next) { class_1309 old = owner; owner = next; return old; }

    /**
     * Bashes for entities the client has not loaded are dropped. The start time is the client's
     * world time when the packet arrives.
     */
    public static void receive(ShieldBashPayload payload) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        class_1297 entity = world.method_8469(payload.entityId());
        if (entity == null) return;
        BASHES.put(entity.method_5667(), new Bash(world.method_8510(), payload.offHand()
                ? class_1268.field_5810 : class_1268.field_5808));
    }

    public static void tick(class_310 client) {
        // Leaving the world also forgets the current owner, so no stale entity is kept across
        // worlds.
        if (client.field_1687 == null) { BASHES.clear(); owner = null; return; }
        BASHES.values().removeIf(bash -> client.field_1687.method_8510() - bash.start > 10L);
    }

    /**
     * Ramps from 0 to 1 over 2 ticks, holds at 1 until tick 3, then eases back to 0 by tick 9
     * along a smoothstep curve. For example, age 6 gives t = 0.5 and an impulse of 0.5. Any age
     * outside [0, 9) gives 0.
     */
    public static float thrust(float age) {
        if (age < 0.0f || age >= 9.0f) return 0.0f;
        if (age < 2.0f) return age / 2.0f;
        if (age < 3.0f) return 1.0f;
        float t = (age - 3.0f) / 6.0f;
        return 1.0f - t * t * (3.0f - 2.0f * t);
    }

    public static void animateArm(class_1309 entity, class_591<?> model) {
        class_310 client = class_310.method_1551();
        Bash bash = BASHES.get(entity.method_5667());
        // The arm is only animated while the bash hand still holds this shield, so swapping items
        // mid-bash cancels the pose.
        if (bash == null || client.field_1687 == null
                || !entity.method_5998(bash.hand).method_31574(ModItems.BASTIODON_SHIELD)) return;
        float impulse = thrust(client.field_1687.method_8510() - bash.start + client.method_60646().method_60637(false));
        if (impulse <= 0.0f) return;
        // A main-hand bash uses the entity's main arm and an off-hand bash uses the opposite arm.
        class_1306 side = bash.hand == class_1268.field_5808 ? entity.method_6068() : entity.method_6068().method_5928();
        class_630 arm = side == class_1306.field_6183 ? model.field_3401 : model.field_27433;
        // Blends the arm toward pointing straight forward, at -π/2 pitch, following the head's
        // pitch and yaw. At impulse 1 the arm fully replaces its animated angles.
        arm.field_3654 = class_3532.method_16439(impulse, arm.field_3654, -1.5707964f + model.field_3398.field_3654);
        arm.field_3675 = class_3532.method_16439(impulse, arm.field_3675, model.field_3398.field_3675);
        (side == class_1306.field_6183 ? model.field_3486 : model.field_3484).method_17138(arm);
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertices, int light, int overlay) {
        BastiodonShieldModel model = RelicRenderCache.shield();
        matrices.method_22903();
        // Ground and fixed displays get their own placements. Hand modes use the posed branch
        // below, and every other mode falls through to the inventory transform.
        if (mode == class_811.field_4318) RelicGroundDisplays.apply(RelicGroundDisplays.Kind.SHIELD, matrices); else if (mode == class_811.field_4319) model.frame(matrices);
        else if (mode.method_29998() || mode == class_811.field_4323 || mode == class_811.field_4320) {
            // True for both left-hand modes, first person and third person.
            boolean left = mode == class_811.field_4321 || mode == class_811.field_4323;
            class_310 client = class_310.method_1551();
            // Compares by identity, so only the exact stack being used counts as blocking.
            boolean blocking = owner != null && owner.method_6115() && owner.method_6030() == stack;
            Bash bash = owner == null ? null : BASHES.get(owner.method_5667());
            // The thrust only applies when the bash hand holds this exact stack, so a shield in
            // the other hand stays still.
            float impulse = bash != null && owner.method_5998(bash.hand) == stack
                    && client.field_1687 != null
                    ? thrust(client.field_1687.method_8510() - bash.start + client.method_60646().method_60637(false))
                    : 0.0f;
            // First-person views, and any draw without an owner or body pose, use the fixed held
            // placement. Otherwise the shield follows the body pose.
            if (mode.method_29998() || bodyPose == null || owner == null) BastiodonShieldModel.held(matrices, mode.method_29998(), left, blocking, impulse);
            else {
                float delta = client.method_60646().method_60637(false);
                float head = class_3532.method_17821(delta, owner.field_6259, owner.field_6241);
                float body = class_3532.method_17821(delta, owner.field_6220, owner.field_6283);
                // The head turn relative to the body and the pitch are only applied while blocking
                // or bashing. Players get zero thrust here.
                BastiodonShieldModel.thirdPerson(matrices, bodyPose,
                        blocking || impulse > 0.0f ? head - body : 0.0f,
                        blocking || impulse > 0.0f ? owner.method_5695(delta) : 0.0f,
                        owner instanceof class_1657 ? 0.0f : impulse);
            }
        }
        else model.inventory(matrices);
        // When the owner has no slam hand the main hand is assumed. The slam transform only
        // applies to the stack in that hand.
        if (mode.method_29998() && owner != null
                && owner.method_5998(BastiodonSlamClient.hand(owner) == null ? class_1268.field_5808 : BastiodonSlamClient.hand(owner)) == stack)
            BastiodonSlamRenderer.firstTransform(matrices, owner, class_310.method_1551().method_60646().method_60637(false));
        model.render(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, overlay);
        matrices.method_22909();
    }

    @Environment(EnvType.CLIENT) private record Bash(long start, class_1268 hand) {}
}
