/*
 * Places a board entity built from the held stack, either from a block-aimed ray when the item is
 * used or from direct use on a block face. Both entry points produce a hit result and pass it to
 * place. place checks permissions and collision, spawns the entity only on the server, and
 * consumes one item. The BOARD_ENERGY component defaults to 100 and drives the bar shown with the
 * item, and stacks are limited to one.
 */
package com.valteno.item;

import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.registry.ModComponents;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3468;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5712;

public final class GholdengoBoardItem extends class_1792 {
    /**
     * Stack size is capped at 1 and new stacks start with 100 board energy.
     */
    public GholdengoBoardItem(class_1792.class_1793 settings) { super(settings.method_7889(1)
            .method_57349(ModComponents.BOARD_ENERGY, 100)); }

    @Override public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Riding or method_7325 fails the use before any ray is cast.
        if (player.method_5765() || player.method_7325()) return class_1271.method_22431(stack);
        class_3965 hit = method_7872(world, player, class_3959.class_242.field_1345);
        // A ray that does not end on a block returns the method_22430 result instead of the
        // failure result.
        if (hit.method_17783() != class_239.class_240.field_1332) return class_1271.method_22430(stack);
        return place(world, player, stack, hit) ? class_1271.method_29237(stack, world.field_9236)
                : class_1271.method_22431(stack);
    }

    @Override public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        // With no player, no permission checks can run, so the result is field_5811.
        if (player == null) return class_1269.field_5811;
        // Rebuilds a hit result from the context's position, face and block so both entry points
        // share place.
        return place(context.method_8045(), player, context.method_8041(),
                new class_3965(context.method_17698(), context.method_8038(), context.method_8037(), false))
                ? class_1269.method_29236(context.method_8045().field_9236) : class_1269.field_5814;
    }

    private boolean place(class_1937 world, class_1657 player, class_1799 stack, class_3965 hit) {
        // The player must be able to modify both the clicked block and the neighbour across the
        // hit face. Any failed check returns false before an entity is created.
        if (player.method_5765() || player.method_7325() || !player.method_7294() || stack.method_7960()
                || !world.method_8505(player, hit.method_17777())
                || !world.method_8505(player, hit.method_17777().method_10093(hit.method_17780()))) return false;
        // Pushes the spawn point out from the face along its normal: 0.41 blocks when the face
        // axis's method_10179 is true, 0.01 otherwise.
        class_243 pos = hit.method_17784().method_1019(class_243.method_24954(hit.method_17780().method_10163())
                .method_1021(hit.method_17780().method_10166().method_10179() ? 0.41 : 0.01));
        GholdengoBoardEntity board = new GholdengoBoardEntity(world, stack);
        board.method_33574(pos);
        board.method_36456(player.method_36454());
        // The board's box must lie inside the world border and be free of collisions. This check
        // runs on both sides, so the client and server agree on failure.
        if (!world.method_8621().method_11966(board.method_5829()) || !world.method_8587(board, board.method_5829()))
            return false;
        // The client reports success here without spawning; stats, the game event and item use
        // happen only on the server.
        if (world.field_9236) return true;
        // If spawning fails, the stat, event and item use after this line are skipped.
        if (!world.method_8649(board)) return false;
        player.method_7259(class_3468.field_15372.method_14956(this));
        world.method_43275(player, class_5712.field_28738, pos);
        stack.method_57008(1, player);
        return true;
    }

    @Override public boolean method_31567(class_1799 stack) {
        // The bar appears only once energy drops below 100; a missing component counts as full.
        return stack.method_57825(ModComponents.BOARD_ENERGY, 100) < 100;
    }

    @Override public int method_31569(class_1799 stack) {
        // Scales energy 0–100 onto 0–13 with rounding. Example: energy 50 gives 13 × 50 / 100 =
        // 6.5, which Math.round turns into 7.
        return Math.round(13F * stack.method_57825(ModComponents.BOARD_ENERGY, 100) / 100F);
    }

    /**
     * The same gold colour used for the golden_rush tooltip word.
     */
    @Override public int method_31571(class_1799 stack) { return 0xF5C842; }

    @Override public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line(
                "board_ride", RelicTooltip.word("hoverboard", RelicTooltip.STEEL)));
        tooltip.add(RelicTooltip.line(
                "board_boost", RelicTooltip.word("golden_rush", 0xF5C842)));
        tooltip.add(RelicTooltip.line(
                "board_jump", RelicTooltip.word("charged_jump", RelicTooltip.GHOST)));
    }
}
