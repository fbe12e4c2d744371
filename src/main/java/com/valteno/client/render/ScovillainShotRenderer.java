/*
 * Draws a Scovillain shot as a flat quad animated from the move's sprite sheet. LEAF_STORM and
 * RAZOR_LEAF draw several copies spinning around the center. Red moves are drawn orange at full
 * brightness. The texture helper is shared with method_3931, so both always agree on the sheet.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.entity.ScovillainShotEntity;
import com.valteno.scovillain.PlantMove;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public final class ScovillainShotRenderer extends class_897<ScovillainShotEntity> {
    public ScovillainShotRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0; // no shadow
    }

    /**
     * Red moves map to the fire sheet, SEED_BOMB to seed, LEAF_STORM to storm, and every other
     * move to leaf.
     */
    public static class_2960 texture(PlantMove move) {
        return ValteNo.id("textures/particle/scovillain/" + (move.red ? "fire"
                : move == PlantMove.SEED_BOMB ? "seed"
                : move == PlantMove.LEAF_STORM ? "storm" : "leaf") + ".png");
    }

    @Override
    public void method_3936(ScovillainShotEntity entity, float yaw, float delta,
            class_4587 matrices, class_4597 buffers, int light) {
        PlantMove move = entity.move();
        float age = entity.field_6012 + delta;
        // Sheet layouts: red moves are 10 by 1, SEED_BOMB is 8 by 1, LEAF_STORM is 1 by 4, and all
        // others are 1 by 8.
        int columns = move.red ? 10 : move == PlantMove.SEED_BOMB ? 8 : 1;
        int rows = move.red || move == PlantMove.SEED_BOMB ? 1
                : move == PlantMove.LEAF_STORM ? 4 : 8;
        int count = columns * rows;
        // Frames advance 0.8 per tick and wrap at the frame count. For example, a red shot at age
        // 12.5 gives frame 10 % 10 = 0, so u=0. A leaf shot at age 5 gives frame 4, so v=4/8=0.5.
        int frame = (int) (age * 0.8F) % count;
        float u = (float) (frame % columns) / columns;
        float v = (float) (frame / columns) / rows;
        // Half the quad's width: 0.4 for FIRE_BLAST, 0.35 for LEAF_STORM, and 0.22 otherwise.
        float size = move == PlantMove.FIRE_BLAST ? 0.4F
                : move == PlantMove.LEAF_STORM ? 0.35F : 0.22F;
        matrices.method_22903();
        // The rotation from field_4676 is applied once, outside the copy loop, so every copy
        // shares that orientation.
        matrices.method_22907(this.field_4676.method_24197());
        class_4588 vertices = buffers.getBuffer(class_1921.method_23580(texture(move)));
        int copies = move == PlantMove.LEAF_STORM ? 5 : move == PlantMove.RAZOR_LEAF ? 3 : 1;
        for (int i = 0; i < copies; i++) {
            matrices.method_22903();
            // Copies spin 12 degrees per tick and are spaced evenly: five copies sit 72 degrees
            // apart. When there is more than one copy, each is pushed 0.28 from the center so they
            // orbit it.
            matrices.method_22907(class_7833.field_40718
                    .rotationDegrees(age * 12.0F + i * 360.0F / copies));
            if (copies > 1) matrices.method_22904(0.28D, 0.0D, 0.0D);
            int color = move.red ? 0xFFFFB63B : 0xFFFFFFFF;
            vertex(matrices, vertices, -size, -size, u, v + 1.0F / rows,
                    move.red ? 0xF000F0 : light, color);
            vertex(matrices, vertices, size, -size, u + 1.0F / columns, v + 1.0F / rows,
                    move.red ? 0xF000F0 : light, color);
            vertex(matrices, vertices, size, size, u + 1.0F / columns, v,
                    move.red ? 0xF000F0 : light, color);
            vertex(matrices, vertices, -size, size, u, v, move.red ? 0xF000F0 : light, color);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /**
     * Writes position, color, UV, overlay, light and a +z normal, in that order, for one corner of
     * the quad.
     */
    private static void vertex(class_4587 m, class_4588 v, float x, float y,
            float u, float tv, int light, int color) {
        v.method_56824(m.method_23760(), x, y, 0.0F).method_39415(color)
                .method_22913(u, tv).method_22922(class_4608.field_21444)
                .method_60803(light).method_60831(m.method_23760(), 0, 0, 1);
    }

    @Override
    public class_2960 method_3931(ScovillainShotEntity entity) {
        return texture(entity.move());
    }
}
