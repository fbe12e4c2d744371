/*
 * Defines a drill tool whose mode sits in the DRILL_MODE component and is read through wide(),
 * which picks between 1×1 and 3×3. The mode sets both the per-block speed value and the wear taken
 * for each dug block, and the tooltip shows the same mode. Blocks in the EARTH tag take one damage
 * point off instead of adding wear. damageOnly compares two stacks while ignoring only their
 * damage.
 */
package com.valteno.item;

import com.valteno.ValteNo;
import com.valteno.registry.ModComponents;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class ExcadrillDrillItem extends class_1810 {
    /**
     * Item tag of accepted repair ingredients, used by the tool material built in the constructor
     * and by method_7878.
     */
    public static final class_6862<class_1792> REPAIR =
            class_6862.method_40092(class_7924.field_41197, ValteNo.id("excadrill_repair_materials"));
    /**
     * Block tag checked in method_7879 to choose repair over wear.
     */
    public static final class_6862<class_2248> EARTH =
            class_6862.method_40092(class_7924.field_41254, ValteNo.id("drill_repairing_earth"));

    public ExcadrillDrillItem(class_1792.class_1793 settings) {
        super(
                new TaggedRepairToolMaterial(class_1834.field_8930, REPAIR),
                settings.method_57348(
                        class_1810.method_57346(class_1834.field_8930, 1.0F, -2.8F)));
    }

    /**
     * Only mode 1 counts as wide. A missing component reads as 0, so a drill with no mode set is
     * narrow, and any value other than 1 is narrow too.
     */
    public static boolean wide(class_1799 stack) {
        return stack.method_57825(ModComponents.DRILL_MODE, 0) == 1;
    }

    // True when two distinct drill stacks differ only in their damage value.
    public static boolean damageOnly(class_1799 before, class_1799 after) {
        // The early exit also rejects non-drill items, different items and differing counts, so
        // only same-sized drill stacks reach the comparison.
        if (before == after
                || !(before.method_7909() instanceof ExcadrillDrillItem) || !before.method_31574(after.method_7909())
                || before.method_7947() != after.method_7947()) return false;
        // Copies before and overwrites only its damage with after's damage, then compares the
        // whole stacks, so any other component difference fails. Example: before at damage 5 and
        // after at damage 6, otherwise equal, makes expected take damage 6 and match after.
        class_1799 expected = before.method_7972();
        expected.method_7974(after.method_7919());
        return class_1799.method_31577(expected, after);
    }

    @Override public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return ingredient.method_31573(REPAIR);
    }

    @Override public float method_58404(class_1799 stack, class_2680 state) {
        // Mineable blocks give 7 in narrow mode and 4 in wide mode, and every other block gives 1.
        return mineable(state) ? wide(stack) ? 4F : 7F : 1F;
    }

    /**
     * Membership in any one of the three block tags is enough.
     */
    public static boolean mineable(class_2680 state) {
        return state.method_26164(class_3481.field_33716)
                || state.method_26164(class_3481.field_33713)
                || state.method_26164(class_3481.field_33715);
    }

    @Override public boolean method_58405(class_1799 stack, class_2680 state) {
        // A block must be mineable and also outside one more tag, so a mineable block in that tag
        // is still rejected.
        return mineable(state) && !state.method_26164(class_3481.field_49926);
    }

    @Override
    public boolean method_7879(
            class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
        // Runs only when world.field_9236 is false. Non-player miners always pass this check,
        // while a player is skipped when method_7337 returns true.
        if (!world.field_9236 && (!(miner instanceof class_1657 player) || !player.method_7337())) {
            // Digging earth blocks repairs the drill instead of wearing it down.
            if (state.method_26164(EARTH)) {
                // Lowers damage by one and clamps at zero, so an undamaged drill stays at 0
                // instead of going negative.
                stack.method_7974(Math.max(0, stack.method_7919() - 1));
            } else if (state.method_26214(world, pos) != 0F) {
                stack.method_7970(wide(stack) ? 2 : 1, miner, class_1304.field_6173);
            }
        }
        // Returns true on every path, including client-side calls and skipped players.
        return true;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Gives the method_22430 result only when method_7325 is false and method_7294 is true,
        // and the method_22431 result otherwise. The held stack is returned unchanged either way.
        if (!player.method_7325() && player.method_7294()) {
            return class_1271.method_22430(stack);
        }
        return class_1271.method_22431(stack);
    }

    @Override public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> lines,
            class_1836 type) {
        // The mode label follows wide(): "3×3" for mode 1 and "1×1" for anything else.
        lines.add(RelicTooltip.line("drill_mode", class_2561.method_43470(wide(stack) ? "3×3" : "1×1")
                .method_27694(style -> style.method_36139(RelicTooltip.STEEL))));
        lines.add(RelicTooltip.line("drill_materials"));
        lines.add(RelicTooltip.line(
                "drill_earth", RelicTooltip.word("earth_repair", RelicTooltip.GROUND).method_27692(class_124.field_1056)));
    }
}
