/*
 * Finds and fills a block position for the block state carried by a MagneticBlockEntity on behalf
 * of its owning player. findSite tries the cell at the carried entity's center first, then the
 * nearest neighbour cell that passes available. place re-checks available, lets UseBlockCallback
 * listeners act first, then uses the block's item to place the full carried state. transferred
 * compares the cell with a snapshot taken before placing to decide whether completePlacement runs.
 * Work between beginPlacement and endPlacement on the carried entity is bracketed by a
 * try/finally.
 */
package com.valteno.magnet;

import com.valteno.entity.MagneticBlockEntity;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_9275;
import net.minecraft.class_9334;

public final class MagnetPlacement {
    private MagnetPlacement() {}

    public static class_2338 findSite(class_3222 player, MagneticBlockEntity carried) {
        // The center is half a block above the carried entity's position, and base is the cell
        // holding that point; an entity at y = 64.7 gives a center of 65.2 and base y 65.
        class_243 center = carried.method_19538().method_1031(0, 0.5, 0);
        class_2338 base = class_2338.method_49638(center);
        if (available(player, carried, base)) return base;
        class_2338 best = null;
        double nearest = Double.POSITIVE_INFINITY;
        // Scans the 26 neighbours and keeps the one whose center is closest to the carried center.
        // The strict less-than keeps the first of equal distances. available is only evaluated for
        // a closer candidate, and the method returns null when none passes.
        for (int x = -1; x <= 1; x++) for (int y = -1; y <= 1; y++) for (int z = -1; z <= 1; z++) {
            if (x == 0 && y == 0 && z == 0) continue;
            class_2338 candidate = base.method_10069(x, y, z);
            double distance = center.method_1025(class_243.method_24953(candidate));
            if (distance < nearest && available(player, carried, candidate)) {
                best = candidate;
                nearest = distance;
            }
        }
        return best;
    }

    public static boolean available(class_3222 player, MagneticBlockEntity carried, class_2338 pos) {
        class_3218 world = player.method_51469();
        // All distances here are squared. The player must be within 140 blocks of the entity, and
        // the cell center within 1.75 of the carried center. A corner neighbour is √3 ≈ 1.73 away
        // when the center sits mid-cell, so it just fits. An empty ownerUuid also fails, because
        // filter leaves it empty.
        if (!player.method_5805() || player.method_7325() || !player.method_31549().field_7476
                || player.method_37908() != carried.method_37908()
                || carried.ownerUuid().filter(player.method_5667()::equals).isEmpty()
                || player.method_5858(carried) > 140 * 140
                || carried.method_19538().method_1031(0, 0.5, 0).method_1025(class_243.method_24953(pos)) > 1.75 * 1.75
                || !world.method_22340(pos) || world.method_31606(pos)
                || !world.method_8621().method_11952(pos) || !world.method_8505(player, pos)) {
            return false;
        }
        class_2680 replaced = world.method_8320(pos);
        // The target cell must have an empty fluid state and no block entity, and its method_45474
        // check must hold. Block field_10477 is refused only when its field_11518 value is 8;
        // lower values pass, and place handles them.
        if (!replaced.method_45474() || !replaced.method_26227().method_15769() || replaced.method_31709()
                || replaced.method_27852(class_2246.field_10477) && replaced.method_11654(class_2488.field_11518) == 8) {
            return false;
        }
        if (!carried.blockState().method_26184(world, pos)) return false;
        class_238 space = new class_238(pos).method_1011(0.01D);
        // The player's own box may not overlap the cell, and neither may any living entity or any
        // other MagneticBlockEntity; the carried one is excluded from the query.
        if (player.method_5829().method_994(space)) return false;
        if (!world.method_8333(carried, space, entity -> entity instanceof class_1309 || entity instanceof MagneticBlockEntity).isEmpty()) {
            return false;
        }
        // Both the player's eye point and the carried center need a clear line to the cell.
        return visible(world, player, player.method_33571(), pos)
                && visible(world, player, carried.method_19538().method_1031(0, 0.5, 0), pos);
    }

    private static boolean visible(class_3218 world, class_3222 player, class_243 from, class_2338 pos) {
        class_3965 hit = new LoadedBlockView(world).method_17742(new class_3959(from, class_243.method_24953(pos),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // Counts as visible when the ray to the cell center hits nothing or stops at pos itself.
        return hit.method_17783() == class_239.class_240.field_1333 || hit.method_17777().equals(pos);
    }

    public static boolean place(class_3222 player, MagneticBlockEntity carried, class_2338 pos) {
        // If beginPlacement returns false, the method exits before the try, so endPlacement only
        // pairs with a begin that succeeded.
        if (carried.method_31481() || !available(player, carried, pos) || !carried.beginPlacement()) return false;
        class_3218 world = player.method_51469();
        // Snapshot compared by transferred to detect any change made by a listener or by the item.
        class_2680 before = world.method_8320(pos);
        try {
            class_2680 state = carried.blockState();
            class_1799 stack = new class_1799(state.method_26204());
            if (!(stack.method_7909() instanceof class_1747)) return false;
            class_9275 properties = class_9275.field_49284;
            // Copies every property of the carried state into the stack's block-state component,
            // so the item places that exact state rather than the block's default.
            for (class_2769<?> property : state.method_28501()) properties = properties.method_57419(property, state);
            stack.method_57379(class_9334.field_49623, properties);
            class_3965 hit = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
            class_1269 callback = UseBlockCallback.EVENT.invoker()
                    .interact(player, world, carried.sourceHand(), hit);
            // A listener that already changed the cell counts as success, and the item path is
            // skipped.
            if (transferred(world, pos, before)) { carried.completePlacement(player); return true; }
            // Any listener result other than field_5811 stops here. available is re-run because
            // the listener may have changed the world or the player.
            if (callback != class_1269.field_5811 || !available(player, carried, pos)) return false;
            // For a field_10477 cell below 8, field_7904 is set so the context may use the
            // occupied cell. The next check then requires the context to resolve to pos exactly.
            class_1750 context = new class_1750(world, player, carried.sourceHand(), stack, hit) { { class_2680 current = world.method_8320(pos); if (current.method_27852(class_2246.field_10477) && current.method_11654(class_2488.field_11518) < 8) field_7904 = true; } };
            if (!context.method_8037().equals(pos)) return false;
            class_1269 result = ((class_1747) stack.method_7909()).method_7712(context);
            // Either the item reports method_23665 or the cell visibly changed.
            if (!result.method_23665() && !transferred(world, pos, before)) return false;
            carried.completePlacement(player);
            return true;
        } finally {
            // Runs on every exit, including exceptions and the success paths above.
            // completePlacement follows whenever the cell changed, and endPlacement always
            // follows.
            if (transferred(world, pos, before)) carried.completePlacement(player);
            carried.endPlacement();
        }
    }

    private static boolean transferred(class_3218 world, class_2338 pos, class_2680 before) {
        class_2680 after = world.method_8320(pos);
        // Changed means a different state that no longer passes method_45474 and carries an empty
        // fluid state.
        return !after.equals(before) && !after.method_45474() && after.method_26227().method_15769();
    }
}
