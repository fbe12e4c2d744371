/*
 * Makes a wearable single-stack item that keeps a small furnace inventory in its stack components
 * and is placed as a block only when sneaking. Inventory clicks move items between the stored
 * contents and either the cursor or a clicked slot, and both paths end in finishTransfer. On the
 * server, every PortableFurnace.STEP of world time the stack is migrated, may gain heat from the
 * sun while worn, and is advanced by PortableFurnace.tick. The item bar and tooltip report heat
 * and contents.
 */
package com.valteno.item;

import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModComponents;
import com.valteno.torkoal.PortableFurnace;
import com.valteno.torkoal.TorkoalInventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1738;
import net.minecraft.class_1740;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2315;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5151;
import net.minecraft.class_5536;
import net.minecraft.class_5630;
import net.minecraft.class_5632;
import net.minecraft.class_6880;
import net.minecraft.class_9276;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

public final class TorkoalShellItem extends class_1747 implements class_5151 {
    public TorkoalShellItem(class_1792.class_1793 settings) {
        // Stack size is forced to 1, and each new stack starts with the default contents value and
        // zero heat, so a fresh stack already carries both components.
        super(ModBlocks.TORKOAL_SHELL, settings.method_7889(1).method_24359()
                .method_57349(ModComponents.TORKOAL_CONTENTS, class_9276.field_49289)
                .method_57349(ModComponents.TORKOAL_HEAT, 0));
        class_2315.method_10009(this, class_1738.field_7879);
    }

    /**
     * This slot is the same one inventoryTick checks, so solar warming only happens while the
     * shell sits in it.
     */
    @Override public class_1304 method_7685() { return class_1304.field_6174; }
    @Override public class_9285 method_7844() { return class_1802.field_8523.method_7844(); }
    @Override public class_6880<class_3414> method_31570() { return class_1740.field_7892.comp_349().comp_2300(); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return method_48576(this, world, user, hand);
    }

    @Override
    public boolean method_31568() {
        return false;
    }

    // Placing the shell as a block requires sneaking
    @Override
    public class_1269 method_7884(class_1838 context) {
        // A context without a player never places the block; in that case, and when not sneaking,
        // field_5811 is returned and nothing else happens.
        return context.method_8036() != null && context.method_8036().method_5715()
                ? method_7712(new class_1750(context))
                : class_1269.field_5811;
    }

    @Override
    public boolean method_31566(class_1799 shell, class_1799 otherStack, class_1735 slot, class_5536 click, class_1657 player, class_5630 cursor) {
        // Only the field_27014 click type on a slot that method_32754 allows for this player is
        // handled; returning false lets the default click handling run.
        if (click != class_5536.field_27014 || !slot.method_32754(player)) return false;
        // A stack PortableFurnace rejects still returns true, which consumes the click and leaves
        // that stack where it is.
        if (!otherStack.method_7960() && !PortableFurnace.accepts(player.method_37908(), otherStack)) return true;
        var before = PortableFurnace.contents(shell);
        var builder = new TorkoalInventory(before);
        boolean extract = otherStack.method_7960();
        // An empty otherStack means extraction: the whole first stored stack is offered to the
        // cursor, and if the cursor refuses it the method returns before anything is written.
        if (extract) {
            var stored = builder.first();
            if (!stored.method_7960()) {
                int count = stored.method_7947();
                if (!cursor.method_32332(stored)) return true;
                builder.removeFirst(count);
            }
        } else {
            builder.add(otherStack);
        }
        finishTransfer(shell, before, builder.build(), player, extract);
        slot.method_7668();
        return true;
    }

    @Override
    public boolean method_31565(class_1799 shell, class_1735 slot, class_5536 click, class_1657 player) {
        // Here slotStack is whatever the clicked slot holds; only field_27014 clicks are handled.
        if (click != class_5536.field_27014) return false;
        class_1799 slotStack = slot.method_7677();
        if (!slotStack.method_7960() && !PortableFurnace.accepts(player.method_37908(), slotStack)) return true;
        var before = PortableFurnace.contents(shell);
        var builder = new TorkoalInventory(before);
        boolean extract = slotStack.method_7960();
        // Only the part method_32756 accepts is removed: 64 stored with 24 left over removes 40.
        if (extract) {
            var stored = builder.first();
            if (!stored.method_7960()) {
                int count = stored.method_7947();
                class_1799 remaining = slot.method_32756(stored);
                builder.removeFirst(count - remaining.method_7947());
            }
        } else {
            // Nothing is taken from the slot unless spaceFor reports room, and at most that many
            // items are taken.
            int room = builder.spaceFor(slot.method_7677());
            if (room > 0) builder.add(slot.method_32753(slot.method_7677().method_7947(), room, player));
        }
        finishTransfer(shell, before, builder.build(), player, extract);
        return true;
    }

    /**
     * Contents are always written back, but the progress reset and the sound (one for extraction,
     * another for insertion) only follow a real change, judged by equals.
     */
    private static void finishTransfer(class_1799 shell, class_9276 before, class_9276 after, class_1657 player, boolean extract) {
        PortableFurnace.setContents(shell, after);
        if (before.equals(after)) return;
        PortableFurnace.resetProgress(shell);
        player.method_5783(extract ? class_3417.field_34377 : class_3417.field_34376, 0.8F, 1.0F);
    }

    @Override
    public Optional<class_5632> method_32346(class_1799 stack) {
        // No tooltip data is offered when either checked component is present; missing progress
        // reads as 0 and missing duration as 200.
        return stack.method_57826(class_9334.field_50074) || stack.method_57826(class_9334.field_49638)
                ? Optional.empty()
                : Optional.of(new TorkoalTooltipData(PortableFurnace.contents(stack), PortableFurnace.remainingSmelts(stack),
                stack.method_57825(ModComponents.TORKOAL_PROGRESS, 0), stack.method_57825(ModComponents.TORKOAL_DURATION, 200)));
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Only players on the server are handled, and only on world-time multiples of STEP, so
        // migration, warming and the furnace tick share that cadence.
        if (world instanceof class_3218 serverWorld && entity instanceof class_1657 player) {
            if (world.method_8510() % PortableFurnace.STEP == 0) {
                PortableFurnace.migrate(stack);
                // A worn shell slowly gains heat while standing in daylight
                if (player.method_6118(class_1304.field_6174) == stack && PortableFurnace.heat(stack) < PortableFurnace.MAX_HEAT
                        && world.method_8530() && world.method_8311(player.method_24515()) && !world.method_8419()) {
                    // Each qualifying run adds STEP; crossing 4800 warms by one and keeps the
                    // remainder, so 4790 plus a step of 20 gives 4810, one heat, and 10 stored.
                    int ticks = stack.method_57825(ModComponents.TORKOAL_SOLAR_TICKS, 0) + PortableFurnace.STEP;
                    if (ticks >= 4800) {
                        PortableFurnace.warm(stack, 1);
                        ticks -= 4800;
                    }
                    stack.method_57379(ModComponents.TORKOAL_SOLAR_TICKS, ticks);
                }
                // This runs on every step, whether or not the shell is worn or warming.
                PortableFurnace.tick(stack, serverWorld, player);
            }
        }
    }

    @Override public boolean method_31567(class_1799 stack) { return true; }
    /**
     * The bar is always shown, and heat is scaled onto 0 to 13 with rounding: half of MAX_HEAT
     * gives 6.5, which becomes 7.
     */
    @Override public int method_31569(class_1799 stack) { return Math.round(13F * PortableFurnace.heat(stack) / PortableFurnace.MAX_HEAT); }
    @Override public int method_31571(class_1799 stack) { return 0xE33925; }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line("torkoal_store", RelicTooltip.word("furnace", RelicTooltip.FIRE)));
        tooltip.add(RelicTooltip.line("torkoal_heat", RelicTooltip.word("heat", RelicTooltip.FIRE), PortableFurnace.displayHeat(stack)));
        tooltip.add(RelicTooltip.line("torkoal_place"));
        tooltip.add(RelicTooltip.line("torkoal_wear", RelicTooltip.word("smoke", RelicTooltip.FIRE)));
    }
}
