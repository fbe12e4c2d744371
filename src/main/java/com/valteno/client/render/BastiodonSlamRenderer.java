/*
 * Draws the shield under the player during a slam. In first person, firstTransform() is applied
 * inside the shield item render. It blends the current item matrix toward firstBase combined with
 * the deck pose. In third person, the Feature layer interpolates the shield from the holding hand
 * to a flat deck under the feet. Both are driven by the same slam weight, and neither does
 * anything while the weight is 0.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.BastiodonSlamClient;
import com.valteno.client.model.BastiodonShieldModel;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class BastiodonSlamRenderer {
    public static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_bastiodon.png");
    /**
     * Supplied by the caller before the item is drawn. The setter returns the previous value so it
     * can be restored.
     */
    private static Matrix4f firstBase;

    public static Matrix4f setFirstBase(Matrix4f next) { Matrix4f old = firstBase; firstBase = next; return old; }

    public static void firstTransform(class_4587 matrices, class_1309 entity, float delta) {
        float weight = BastiodonSlamClient.weight(entity, delta);
        if (firstBase == null || weight <= 0.0f) return;
        Matrix4f target = new Matrix4f(firstBase).mul(BastiodonSlamPose.firstPersonDeck(entity.method_5695(delta), entity.method_5751(), RelicRenderCache.shield()));
        Matrix4f current = new Matrix4f(matrices.method_23760().method_23761());
        // Multiplying by inverse(current) × blended leaves the stack's matrix equal to the blended
        // one while keeping the stack's own push/pop structure.
        matrices.method_34425(new Matrix4f(current).invert().mul(BastiodonSlamPose.blend(current, target, weight, true)));
        // The normal matrix is rebuilt as the inverse transpose of the new position matrix, so
        // lighting follows the blended scale and rotation.
        matrices.method_23760().method_23762().set(matrices.method_23760().method_23761()).invert().transpose();
    }

    @Environment(EnvType.CLIENT)
    public static final class Feature extends class_3887<class_742, class_591<class_742>> {
        public Feature(class_1007 renderer) {
            super(renderer);
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 vertices, int light, class_742 player, float limb, float amount, float delta, float age, float yaw, float pitch) {
            float weight = BastiodonSlamClient.weight(player, delta);
            class_1268 hand = BastiodonSlamClient.hand(player);
            // Draws nothing unless a slam is in progress and the slam hand still holds the shield.
            if (weight <= 0.0f || hand == null || !player.method_5998(hand).method_31574(ModItems.BASTIODON_SHIELD)) return;
            BastiodonShieldModel shield = RelicRenderCache.shield();
            boolean left = (hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928())
                    == class_1306.field_6182;
            class_4587 palm = new class_4587();
            (left ? method_17165().field_27433 : method_17165().field_3401).method_22703(palm);
            // Takes the start point from the arm's transform at local y = 0.625 and places the
            // shield there at 0.64 scale.
            Vector3f position = palm.method_23760().method_23761().transformPosition(new Vector3f(0.0f, 0.625f, 0.0f));
            Matrix4f from = new Matrix4f().translation(position).scale(0.64f);

            class_4587 flat = new class_4587();
            // The end point is the deck transform lifted to SOLE_HEIGHT, which is a plain matrix
            // with no mirror, so blend() is called with reflectedY set to false.
            flat.method_46416(0.0f, BastiodonSlamPose.SOLE_HEIGHT, 0.0f);
            shield.deck(flat);
            matrices.method_22903();
            try {
                matrices.method_34425(BastiodonSlamPose.blend(from, flat.method_23760().method_23761(), weight, false));
                // The normal matrix is recomputed after the blended matrix is multiplied in, for
                // the same reason as in firstTransform().
                matrices.method_23760().method_23762().set(matrices.method_23760().method_23761()).invert().transpose();
                shield.render(matrices, vertices.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444);
            } finally {
                matrices.method_22909();
            }
        }
    }
}
